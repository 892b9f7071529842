package pack.hx.widgets.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field of the forms; the callers use only what EditText offers.
 */
public class MaterialEditText extends EditText {

	public MaterialEditText (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
