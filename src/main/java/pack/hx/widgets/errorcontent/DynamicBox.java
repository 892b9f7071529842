package pack.hx.widgets.errorcontent;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valroria.dlinsurance.R;

/**
 * Shows a loading, no-internet or exception panel in place of a target view: the panel is added to
 * the target's parent with the target's layout params and the target is hidden until hideAll().
 * Panels: loading = a centred ProgressBar; no internet = R.layout.exception_no_internet;
 * exception = R.layout.exception_failure. In both layouts R.id.textViewMessage is the message
 * (the exception icon is drawn above it) and R.id.buttonError the action (retry) button.
 */
public class DynamicBox {

	private final Context context;
	private final View target;
	private View panel;
	private String message;
	private int iconRes;
	private boolean actionVisible = true;
	private View.OnClickListener clickListener;

	/**
	 * @param context an Activity
	 * @param target  the view the panels replace
	 */
	public DynamicBox (Context context, View target) {
		this.context = context;
		this.target = target;
	}

	/**
	 * @param context   the Activity
	 * @param layoutRes the layout the Activity shows; the panels replace its whole content view
	 */
	public DynamicBox (Context context, int layoutRes) {
		this(context, ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).getChildAt(0));
	}

	public void showLoadingLayout () {
		FrameLayout loading = new FrameLayout(context);
		loading.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		show(loading);
	}

	public void showInternetOffLayout () {
		show(LayoutInflater.from(context).inflate(R.layout.exception_no_internet, null));
	}

	public void showExceptionLayout () {
		show(LayoutInflater.from(context).inflate(R.layout.exception_failure, null));
	}

	public void hideAll () {
		removePanel();
		target.setVisibility(View.VISIBLE);
	}

	public void setClickListener (View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		apply();
	}

	public void setOtherExceptionMessage (String message) {
		this.message = message;
		apply();
	}

	public void setExceptionIcon (int iconRes) {
		this.iconRes = iconRes;
		apply();
	}

	public void setActionButtonVisibility (boolean visible) {
		this.actionVisible = visible;
		apply();
	}

	private void show (View newPanel) {
		removePanel();
		panel = newPanel;
		panel.setClickable(true); // touches stop at the panel
		ViewGroup parent = (ViewGroup) target.getParent();
		parent.addView(panel, parent.indexOfChild(target) + 1, target.getLayoutParams());
		target.setVisibility(View.GONE);
		apply();
	}

	private void removePanel () {
		if (panel != null) ((ViewGroup) panel.getParent()).removeView(panel);
		panel = null;
	}

	// puts the settings made so far on the panel shown; a tap on the panel or its button retries
	private void apply () {
		if (panel == null) return;
		TextView messageView = (TextView) panel.findViewById(R.id.textViewMessage);
		if (messageView != null) {
			if (message != null) messageView.setText(message);
			if (iconRes != 0) messageView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		}
		View button = panel.findViewById(R.id.buttonError);
		if (button != null) {
			button.setVisibility(actionVisible ? View.VISIBLE : View.GONE);
			button.setOnClickListener(clickListener);
		}
		if (clickListener != null) panel.setOnClickListener(clickListener);
	}
}
