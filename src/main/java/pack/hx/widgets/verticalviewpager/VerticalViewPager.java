package pack.hx.widgets.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically: touches are handed to ViewPager with x and y swapped, and every
 * page is moved from its horizontal slot to the matching vertical one.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager (Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setPageTransformer(false, null);
	}

	/**
	 * The given transformer runs first; its translationY is kept as an offset to the vertical slot.
	 */
	@Override
	public void setPageTransformer (boolean reverseDrawingOrder, final PageTransformer transformer) {
		super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
			@Override
			public void transformPage (View page, float position) {
				page.setTranslationY(0);
				if (transformer != null) transformer.transformPage(page, position);
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getTranslationY() + position * page.getHeight());
			}
		});
	}

	private MotionEvent swapXY (MotionEvent ev) {
		float w = getWidth(), h = getHeight();
		ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent (MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev); // children get the event as it came
		return intercepted;
	}

	@Override
	public boolean onTouchEvent (MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
