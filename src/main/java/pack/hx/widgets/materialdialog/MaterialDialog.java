/*
 * Builder collects the settings and build() turns them into one MaterialDialog: each text with a
 * non-zero colour id is wrapped in a ForegroundColorSpan, both buttons share one listener that
 * dispatches on the button id, and the body is either the custom view or a progress box, never
 * both. progressBar is set only when progress was requested without a custom view, so setProgress
 * on any other dialog throws NullPointerException.
 */
package pack.hx.widgets.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * AlertDialog put together by a fluent Builder: title, content, positive/negative buttons that
 * call a ButtonCallback (a button press also dismisses the dialog), an optional progress bar or
 * custom view. Colours are given as colour resource ids.
 */
public class MaterialDialog extends AlertDialog {

	private ProgressBar progressBar;
	private TextView progressText; // "progress/max" when the min and max are shown

	protected MaterialDialog (Context context) {
		super(context);
	}

	public void setProgress (int progress) {
		progressBar.setProgress(progress);
		// With max 100 and progress 40 the text reads 40/100.
		if (progressText != null) progressText.setText(progress + "/" + progressBar.getMax());
	}

	/**
	 * Button handlers; those not overridden do nothing.
	 */
	public abstract static class ButtonCallback {

		public void onPositive (MaterialDialog dialog) {
		}

		public void onNegative (MaterialDialog dialog) {
		}
	}

	public static class Builder {

		private final Context context;
		private CharSequence title, content, positiveText, negativeText;
		private int titleColorRes, contentColorRes, positiveColorRes, backgroundColorRes;
		private ButtonCallback callback;
		/**
		 * Dialogs can be cancelled by back press unless cancelable(false) is given.
		 */
		private boolean cancelable = true;
		private boolean hasProgress, indeterminate, showMinMax;
		private int max;
		private View customView;
		private boolean wrapInScrollView;

		public Builder (Context context) {
			this.context = context;
		}

		public Builder title (CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder titleColor (int colorRes) {
			titleColorRes = colorRes;
			return this;
		}

		public Builder content (CharSequence content) {
			this.content = content;
			return this;
		}

		/**
		 * Resolves the resource now through the builder's context and stores the text.
		 */
		public Builder content (int contentRes) {
			return content(context.getText(contentRes));
		}

		public Builder contentColor (int colorRes) {
			contentColorRes = colorRes;
			return this;
		}

		public Builder positiveText (CharSequence text) {
			positiveText = text;
			return this;
		}

		public Builder positiveText (int textRes) {
			return positiveText(context.getText(textRes));
		}

		public Builder positiveColor (int colorRes) {
			positiveColorRes = colorRes;
			return this;
		}

		public Builder negativeText (CharSequence text) {
			negativeText = text;
			return this;
		}

		public Builder negativeText (int textRes) {
			return negativeText(context.getText(textRes));
		}

		public Builder backgroundColorRes (int colorRes) {
			backgroundColorRes = colorRes;
			return this;
		}

		public Builder callback (ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		public Builder cancelable (boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/** A spinning progress bar when indeterminate, else a bar from 0 to max. */
		public Builder progress (boolean indeterminate, int max) {
			return progress(indeterminate, max, false);
		}

		/** @param showMinMax show "progress/max" under the bar */
		public Builder progress (boolean indeterminate, int max, boolean showMinMax) {
			hasProgress = true;
			this.indeterminate = indeterminate;
			this.max = max;
			this.showMinMax = showMinMax;
			return this;
		}

		public Builder customView (View view, boolean wrapInScrollView) {
			customView = view;
			this.wrapInScrollView = wrapInScrollView;
			return this;
		}

		private CharSequence colored (CharSequence text, int colorRes) {
			// A colour id of 0 means unset and returns the text as given.
			if (colorRes == 0) return text;
			SpannableString s = new SpannableString(text);
			// getColor resolves the colour resource; an id that is not a colour resource throws
			// Resources.NotFoundException.
			s.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return s;
		}

		public MaterialDialog build () {
			final MaterialDialog dialog = new MaterialDialog(context);
			DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
				@Override
				public void onClick (DialogInterface d, int which) {
					// Without a callback the press is not reported, though the dialog still
					// closes.
					if (callback == null) return;
					// Any button other than the positive one reaches onNegative; only the positive
					// and negative buttons are ever set.
					if (which == BUTTON_POSITIVE) callback.onPositive(dialog);
					else callback.onNegative(dialog);
				}
			};
			if (title != null) dialog.setTitle(colored(title, titleColorRes));
			if (content != null) dialog.setMessage(colored(content, contentColorRes));
			if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, colored(positiveText, positiveColorRes), buttons);
			// The negative text is set as given, without colouring.
			if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, buttons);
			// A custom view takes precedence: the progress settings are then ignored and
			// progressBar stays null.
			if (customView != null) {
				View view = customView;
				if (wrapInScrollView) {
					ScrollView scroll = new ScrollView(context);
					// The ScrollView takes the custom view as its only child, so the view must not
					// already have a parent or addView throws IllegalStateException.
					scroll.addView(customView);
					view = scroll;
				}
				dialog.setView(view);
			} else if (hasProgress) {
				LinearLayout box = new LinearLayout(context);
				box.setOrientation(LinearLayout.VERTICAL);
				// 16dp converted to pixels with the screen density.
				int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
				box.setPadding(pad, pad, pad, pad);
				// Indeterminate uses the default spinning style; otherwise the horizontal style
				// fills up to max.
				dialog.progressBar = indeterminate ? new ProgressBar(context)
						: new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
				dialog.progressBar.setMax(max);
				box.addView(dialog.progressBar);
				if (showMinMax) {
					dialog.progressText = new TextView(context);
					box.addView(dialog.progressText);
					// Writes 0/max so the text is filled before the first update.
					dialog.setProgress(0);
				}
				dialog.setView(box);
			}
			// A colour id of 0 leaves the theme's window background.
			if (backgroundColorRes != 0) dialog.getWindow().setBackgroundDrawableResource(backgroundColorRes);
			dialog.setCancelable(cancelable);
			return dialog;
		}

		/**
		 * Builds and shows in one step, returning the dialog so callers can update progress or
		 * dismiss it later.
		 */
		public MaterialDialog show () {
			MaterialDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}
