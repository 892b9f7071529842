/*
 * Keeps one helper per row view, stored in the view's tag, so a recycled row brings back its
 * helper and the child views it already found. The setters return the helper so calls can be
 * chained.
 */
package pack.hx.helpers.adapters.quickadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder of one QuickAdapter row: finds the row's views once and sets them.
 */
public class BaseAdapterHelper {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private BaseAdapterHelper(View convertView) {
		this.convertView = convertView;
		// get reads this tag back when the list hands the row in again for reuse.
		convertView.setTag(this);
	}

	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new BaseAdapterHelper(LayoutInflater.from(context).inflate(layoutId, parent, false));
		}
		// A recycled view is reused whatever layoutId is passed, so each adapter must use one row
		// layout.
		return (BaseAdapterHelper) convertView.getTag();
	}

	View getView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		// An id the row lacks caches null and is looked up again on every call.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		((TextView) getView(viewId)).setText(value);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		((ImageView) getView(viewId)).setImageResource(imageResId);
		return this;
	}

}
