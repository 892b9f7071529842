/*
 * Feeds a RecyclerView of course categories; each cell shows a category's name and an image loaded
 * by Picasso. onCreateViewHolder inflates a cell sized to a third of the parent and records the
 * parent's context in mCtx. onBindViewHolder then relies on that context for Picasso, so it needs
 * a holder to have been created first.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.CourseCategory;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OpenCourseRecyclerAdapter
        extends RecyclerView.Adapter<OpenCourseRecyclerAdapter.ViewHolder> {

    private List<CourseCategory> mData;
    private Context              mCtx;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.itemCty_nameTV)
        TextView  itemCty_nameTV;

        @Bind(R.id.itemCty_thumbIV)
        ImageView itemCty_thumbIV;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public OpenCourseRecyclerAdapter(List<CourseCategory> data) {
        mData = data;
    }

    @Override
    public OpenCourseRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext())
                               .inflate(R.layout.item_category_recycler, viewGroup, false);

        // This is the only place mCtx is set.
        mCtx = viewGroup.getContext();
        // For example, a parent 1080 by 1500 gives 359 by 500. An unmeasured parent of width 0
        // gives -1, which equals MATCH_PARENT.
        int width = viewGroup.getWidth() / 3 - 1;
        int height = viewGroup.getHeight() / 3;
        v.setLayoutParams(new AbsListView.LayoutParams(width, height));

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseCategory cCategory = mData.get(position);
        holder.itemCty_nameTV.setText(cCategory.getSubjectionNames());

        // The same image serves as the placeholder while loading and as the fallback on error.
        Picasso.with(mCtx)
               .load(cCategory.getImage())
               .error(R.mipmap.image_no_resource_rect)
               .placeholder(R.mipmap.image_no_resource_rect)
               .into(holder.itemCty_thumbIV);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
