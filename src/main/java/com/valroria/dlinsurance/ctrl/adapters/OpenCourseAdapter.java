/*
 * Feeds a RecyclerView from a list of Course, reusing the category cell layout, and shows each
 * course's name with a thumbnail that Picasso loads from the course's thumb URL.
 * onCreateViewHolder inflates a cell, and its holder registers itself as the click and long-click
 * handler of the whole cell. onBindViewHolder fills the holder for a position. Taps go to the
 * single OnItemClickListener with the holder's current adapter position.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.Course;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of courses by name and thumbnail; a tap or long press reports the adapter position.
 */
public class OpenCourseAdapter extends RecyclerView.Adapter<OpenCourseAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private List<Course> mData;
    private OnItemClickListener mListener;

    public OpenCourseAdapter(List<Course> data) {
        mData = data;
    }

    /**
     * Must be called before the first tap or long press reaches a cell, since both handlers call
     * the listener without a check.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Course course = mData.get(position);
        holder.itemCty_nameTV.setText(course.getCourseName());
        // video_no_res_long shows while loading and also if the load fails. Binding a recycled
        // holder starts a new load into the same ImageView, and Picasso uses it in place of the
        // earlier one.
        Picasso.with(holder.itemView.getContext())
                .load(course.getCourseThumb())
                .error(R.mipmap.video_no_res_long)
                .placeholder(R.mipmap.video_no_res_long)
                .into(holder.itemCty_thumbIV);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView itemCty_nameTV;
        ImageView itemCty_thumbIV;

        public ViewHolder(View view) {
            super(view);
            itemCty_nameTV = (TextView) view.findViewById(R.id.itemCty_nameTV);
            itemCty_thumbIV = (ImageView) view.findViewById(R.id.itemCty_thumbIV);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition takes pending adapter changes into account and can be
            // RecyclerView.NO_POSITION (-1) while the item is being removed; the listener gets
            // that value unchanged.
            mListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            mListener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    }
}
