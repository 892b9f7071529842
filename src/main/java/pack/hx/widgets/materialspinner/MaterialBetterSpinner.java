package pack.hx.widgets.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * Spinner made of an AutoCompleteTextView: it cannot be typed in, its list always holds every
 * adapter item (no filtering by the text), and a tap shows the list, or closes it while the list
 * is marked as showing. Picking an item puts its text in the field and calls the item listener.
 */
public class MaterialBetterSpinner extends AutoCompleteTextView {

	private boolean popup;

	public MaterialBetterSpinner (Context context, AttributeSet attrs) {
		super(context, attrs);
		setKeyListener(null);
	}

	/**
	 * Marks whether the list is showing; the next tap closes it if true, else opens it.
	 */
	public void setPopup (boolean popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouchEvent (MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
		return true;
	}

	@Override
	public boolean performClick () {
		super.performClick();
		if (popup) {
			dismissDropDown();
		} else {
			requestFocus();
			showDropDown();
		}
		popup = !popup;
		return true;
	}

	@Override
	protected void performFiltering (CharSequence text, int keyCode) {
	}
}
