/*
 * Shows one adapter item at a time as the frame's only child, rebuilding that child on each flip
 * or data change. onInterceptTouchEvent claims a gesture once its vertical move passes the touch
 * slop, and onTouchEvent flips one item on release according to the direction. The current index
 * is kept between calls and clamped to the adapter's range.
 */
package pack.hx.widgets.flipview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Shows one adapter item at a time, starting with the first. A swipe up flips to the next item,
 * a swipe down to the previous one; a change of the adapter's data redraws the current item.
 */
public class FlipView extends FrameLayout {

	private final int touchSlop;
	private ListAdapter adapter;
	private int current;
	private float downY;
	private boolean flipping;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged () {
			show(current);
		}

		@Override
		public void onInvalidated () {
			show(current);
		}
	};

	public FlipView (Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter (ListAdapter adapter) {
		// Unregisters from the previous adapter first, so its data changes no longer redraw this
		// view.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		// A null adapter throws NullPointerException here.
		adapter.registerDataSetObserver(observer);
		show(0);
	}

	private void show (int position) {
		// The old child is handed to getView as the view to reuse, after it has been removed from
		// this layout.
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		int count = adapter.getCount();
		// An empty adapter leaves the view blank and keeps current unchanged.
		if (count == 0) return;
		// Clamping keeps a flip past either end on the first or last item: with 5 items, position
		// 5 becomes 4 and -1 becomes 0.
		current = Math.max(0, Math.min(count - 1, position));
		addView(adapter.getView(current, old, this));
	}

	@Override
	public boolean onInterceptTouchEvent (MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			flipping = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			flipping = Math.abs(ev.getY() - downY) > touchSlop;
		}
		// Once flipping is true for the gesture, the children stop getting its events and
		// onTouchEvent receives them.
		return flipping;
	}

	@Override
	public boolean onTouchEvent (MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && adapter != null && Math.abs(dy) > touchSlop) {
			// A swipe up gives a negative dy, so it moves to the next item.
			show(dy < 0 ? current + 1 : current - 1);
		}
		return true;
	}
}
