package pack.hx.widgets.dragview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side panel layout with two children from XML: the panel first (underneath), the main content
 * second (on top). Opening slides the main content right by 60% of the width and shows the panel.
 * A horizontal drag moves the main content; on release it opens when past half way, else closes.
 * While open, a tap on the main content closes the panel.
 */
public class DragLayout extends FrameLayout {

	public interface DragListener {
		void onOpen ();

		void onClose ();

		/** @param percent how far open, 0 (closed) to 1 (open) */
		void onDrag (float percent);
	}

	private final int touchSlop;
	private DragListener dragListener;
	private boolean opened;
	private boolean dragging;
	private float downX, downY, downTranslation;

	public DragLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate () {
		super.onFinishInflate();
		getChildAt(0).setVisibility(INVISIBLE);
	}

	// the panel is as wide as the part that opening uncovers
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		getChildAt(0).getLayoutParams().width = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.6f);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setDragListener (DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void open (boolean animate) {
		moveTo(range(), animate, true);
	}

	public void close (boolean animate) {
		moveTo(0, animate, false);
	}

	private float range () {
		return getChildAt(0).getWidth();
	}

	private View main () {
		return getChildAt(1);
	}

	// puts the main content at x and reports the drag position
	private void place (float x) {
		main().setTranslationX(x);
		getChildAt(0).setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		if (dragListener != null && range() > 0) dragListener.onDrag(x / range());
	}

	private void moveTo (float x, boolean animate, final boolean open) {
		main().animate().setListener(null).cancel();
		if (!animate) {
			place(x);
			settle(open);
			return;
		}
		getChildAt(0).setVisibility(VISIBLE);
		main().animate().translationX(x).setDuration(250).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd (Animator animation) {
				place(main().getTranslationX());
				settle(open);
			}
		}).start();
	}

	private void settle (boolean open) {
		opened = open;
		if (dragListener == null) return;
		if (open) dragListener.onOpen();
		else dragListener.onClose();
	}

	@Override
	public boolean onInterceptTouchEvent (MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downTranslation = main().getTranslationX();
				dragging = false;
				// while open, the main content takes the touch to close on a tap
				return opened && downX >= downTranslation;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
				return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent (MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(dx) > touchSlop) dragging = true;
				if (dragging) place(Math.max(0, Math.min(range(), downTranslation + dx)));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					if (opened && downX >= downTranslation) close(true);
				} else if (main().getTranslationX() > range() / 2) open(true);
				else close(true);
				break;
		}
		return true;
	}
}
