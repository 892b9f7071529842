package pack.hx.widgets.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off toggle; the callers use only what CompoundButton offers.
 */
public class SwitchButton extends Switch {

	public SwitchButton (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
