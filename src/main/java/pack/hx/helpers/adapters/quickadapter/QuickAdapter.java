/*
 * Builds each row through BaseAdapterHelper.get, which inflates layoutResId only when the list
 * offers no recycled view, then convert fills the row from the item at that position.
 */
package pack.hx.helpers.adapters.quickadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over its own list of items, each shown in the given item layout and filled by convert.
 * The list operations refresh the list view themselves.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final int layoutResId;
	protected final List<T> data = new ArrayList<T>();

	public QuickAdapter(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when an item before it is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
		convert(helper, getItem(position));
		return helper.getView();
	}

	protected abstract void convert(BaseAdapterHelper helper, T item);

	public void addAll(List<T> elements) {
		data.addAll(elements);
		// Each list change calls notifyDataSetChanged so the list view rereads the count and
		// redraws its rows.
		notifyDataSetChanged();
	}

	public void remove(int index) {
		// An index outside 0 to getCount()-1 throws IndexOutOfBoundsException before any refresh.
		data.remove(index);
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> elements) {
		// The list is cleared before the new elements are added, so afterwards it holds only the
		// new elements.
		data.clear();
		data.addAll(elements);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

}
