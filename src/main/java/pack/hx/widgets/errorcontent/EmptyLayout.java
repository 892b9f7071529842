package pack.hx.widgets.errorcontent;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valroria.dlinsurance.R;

/**
 * Empty panel for a ListView: a centred message (a TextView with id R.id.textViewMessage) that
 * showEmpty() adds next to the list, with the list's layout params, as the list's empty view; the
 * ListView then shows it instead of itself while its adapter is missing or empty.
 */
public class EmptyLayout {

	private final ListView listView;
	private final TextView emptyView;

	public EmptyLayout (Context context, ListView listView) {
		this.listView = listView;
		emptyView = new TextView(context);
		emptyView.setId(R.id.textViewMessage);
		emptyView.setGravity(Gravity.CENTER);
	}

	public void showEmpty () {
		if (emptyView.getParent() == null) {
			ViewGroup parent = (ViewGroup) listView.getParent();
			parent.addView(emptyView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
		}
		listView.setEmptyView(emptyView);
	}

	public void setEmptyMessage (String message) {
		emptyView.setText(message);
	}

	/**
	 * @param messageViewId id of the message view inside the empty panel
	 */
	public void setEmptyMessage (String message, int messageViewId) {
		((TextView) emptyView.findViewById(messageViewId)).setText(message);
	}
}
