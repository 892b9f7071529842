package pack.hx.widgets.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows an HTML string; links in it can be tapped.
 */
public class HtmlTextView extends TextView {

	public HtmlTextView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param html              the HTML text to show
	 * @param useLocalDrawables images are not loaded by this view, so the flag changes nothing
	 */
	public void setHtmlFromString (String html, boolean useLocalDrawables) {
		setText(Html.fromHtml(html));
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
