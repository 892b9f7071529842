/*
 * Backs a list view of course search results. Each row shows a course's thumbnail, its name and
 * its subjection names. getView reuses recycled rows through a holder kept in the row's tag, so
 * the findViewById lookups run only once per inflated row.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.Course;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchVideoAdapter extends BaseAdapter {
    private static final int LAYOUT_RES = R.layout.video_search_adapter;
    private List<Course> couListEntityList;
    protected Context context;

    public SearchVideoAdapter(Context context, List<Course> couListEntityList) {
        this.context = context;
        this.couListEntityList = couListEntityList;
    }

    @Override
    public int getCount() {
        return couListEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return couListEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row, so one is inflated and its holder is filled
        // and attached.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(LAYOUT_RES, null);
            holder.clipImage = (ImageView) view.findViewById(R.id.clipList_imageIV);
            holder.clipTitle = (TextView) view.findViewById(R.id.clipList_titleTV);
            // Despite its id and field name, this view shows getSubjectionNames, as set below.
            holder.clipTeacher = (TextView) view.findViewById(R.id.msgList_teacher_tv);
            view.setTag(holder);
        } else {
            // A recycled row carries the holder that was stored in its tag when it was first
            // inflated.
            holder = (ViewHolder) view.getTag();
        }
        Course couListEntity = couListEntityList.get(i);
        holder.clipTitle.setText(couListEntity.getCourseName());
        holder.clipTeacher.setText(couListEntity.getSubjectionNames());
        // Picasso cancels any earlier request on the same image view, so a recycled row does not
        // end up showing a stale thumbnail.
        Picasso.with(context).load(couListEntity.getCourseThumb())
                .placeholder(R.mipmap.image_no_resource_rect)
                .error(R.mipmap.image_no_resource_rect)
                .into(holder.clipImage);
        return view;
    }


    private class ViewHolder {
        ImageView clipImage;
        TextView clipTitle;
        TextView clipTeacher;
    }
}
