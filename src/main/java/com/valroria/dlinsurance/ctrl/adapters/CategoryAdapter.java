/*
 * Feeds an AdapterView with cells built from a list of CourseCategory, each showing a category's
 * name and image resource. getView reuses a recycled cell when one is passed in and reads its
 * ViewHolder from the view tag. Otherwise it inflates item_category_recycler, attaches a new
 * holder as the tag and, if asked to at construction, resizes the cell. The list is kept as passed
 * in, so the adapter shows changes to it once its owner notifies the view.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.CourseCategory;

import java.util.List;

/**
 * Grid of course categories: the name and the image resource of each category.
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * When true, each newly inflated cell is sized to one cell of a two-column, three-row grid.
     */
    private boolean isRecompute;
    /**
     * Read by getCount, getItem and getView with no null check, so it must not be null.
     */
    private List<CourseCategory> mData;

    public CategoryAdapter(List<CourseCategory> data, boolean isRecompute) {
        mData = data;
        this.isRecompute = isRecompute;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_recycler, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            if (isRecompute) {
                // Only a newly inflated cell is sized, and a recycled cell keeps the size it got
                // then. For example, a 720x1200 parent gives 720/2-1 = 359 by 1200/3-3 = 397
                // pixels.
                convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 2 - 1, parent.getHeight() / 3 - 3));
            }
        }
        CourseCategory category = mData.get(position);
        holder.itemCty_nameTV.setText(category.getSubjectionNames());
        // A category rebuilt from a parcel has image 0 and shows the placeholder.
        holder.itemCty_thumbIV.setImageResource(category.getImage() != 0 ? category.getImage() : R.mipmap.image_no_resource_rect);
        return convertView;
    }

    /**
     * Holds the two child views, looked up once per inflated cell, so a recycled cell skips
     * findViewById.
     */
    private class ViewHolder {
        TextView itemCty_nameTV;
        ImageView itemCty_thumbIV;

        public ViewHolder(View view) {
            itemCty_nameTV = (TextView) view.findViewById(R.id.itemCty_nameTV);
            itemCty_thumbIV = (ImageView) view.findViewById(R.id.itemCty_thumbIV);
        }
    }
}
