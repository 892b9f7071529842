package pack.hx.widgets.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Text field with suggestions; the callers use only what AutoCompleteTextView offers.
 */
public class MaterialAutoCompleteTextView extends AutoCompleteTextView {

	public MaterialAutoCompleteTextView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
