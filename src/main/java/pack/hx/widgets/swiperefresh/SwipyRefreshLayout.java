package pack.hx.widgets.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container for one scrolling child (declared in XML). A pull down while the child
 * cannot scroll further up asks for TOP, a pull up while it cannot scroll further down asks for
 * BOTTOM, each only if the direction set allows it (TOP by default). Releasing after pulling at
 * least 64dp turns refreshing on and calls the listener; setRefreshing(false) ends it.
 */
public class SwipyRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh (SwipyRefreshLayoutDirection direction);
	}

	private final int touchSlop;
	private final float trigger;
	private final ProgressBar progress;
	private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;
	// the end being pulled while a pull is under way, else null
	private SwipyRefreshLayoutDirection pulling;

	public SwipyRefreshLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		trigger = 64 * getResources().getDisplayMetrics().density;
		progress = new ProgressBar(context);
		progress.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate () {
		super.onFinishInflate();
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
	}

	public void setDirection (SwipyRefreshLayoutDirection direction) {
		this.direction = direction;
	}

	public void setOnRefreshListener (OnRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing () {
		return refreshing;
	}

	public void setRefreshing (boolean refreshing) {
		this.refreshing = refreshing;
		progress.setVisibility(refreshing ? VISIBLE : GONE);
	}

	private boolean allows (SwipyRefreshLayoutDirection end) {
		return direction == end || direction == SwipyRefreshLayoutDirection.BOTH;
	}

	// notes where a touch began and, once it moves past the slop, which end it pulls
	private void detect (MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null && !refreshing) {
			View target = getChildAt(0);
			if (dy > touchSlop && allows(SwipyRefreshLayoutDirection.TOP) && !target.canScrollVertically(-1)) {
				pulling = SwipyRefreshLayoutDirection.TOP;
			} else if (dy < -touchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM) && !target.canScrollVertically(1)) {
				pulling = SwipyRefreshLayoutDirection.BOTTOM;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent (MotionEvent ev) {
		detect(ev);
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent (MotionEvent ev) {
		detect(ev);
		if (pulling == null) return true;
		float dy = ev.getY() - downY;
		View target = getChildAt(0);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// the child follows the finger at half speed, only towards the pulled end
				target.setTranslationY(pulling == SwipyRefreshLayoutDirection.TOP ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				target.setTranslationY(0);
				SwipyRefreshLayoutDirection end = pulling;
				pulling = null;
				boolean far = end == SwipyRefreshLayoutDirection.TOP ? dy >= trigger : -dy >= trigger;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && far) {
					((LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
							| (end == SwipyRefreshLayoutDirection.TOP ? Gravity.TOP : Gravity.BOTTOM);
					setRefreshing(true);
					if (listener != null) listener.onRefresh(end);
				}
				break;
		}
		return true;
	}
}
