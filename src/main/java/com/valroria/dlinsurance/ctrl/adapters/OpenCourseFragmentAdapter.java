/*
 * Shows Course items as thumbnail tiles with a name, built from item_category_recycler, and opens
 * a course's detail screen when its thumbnail is tapped. getView reuses a recycled tile's
 * ViewHolder from its tag and looks up the two views with findViewById only when a tile is
 * inflated. It loads the thumbnail with a placeholder and an error image.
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
import com.valroria.dlinsurance.ui.activity.CourseDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import pack.hx.helpers.androidUtils.CompUtils;

public class OpenCourseFragmentAdapter extends BaseAdapter {

    private List<Course> mData;
    private Context mCtx;

    public OpenCourseFragmentAdapter(Context ctx, List<Course> data) {
        mCtx = ctx;
        this.mData = data;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView!=null){
            holder = (ViewHolder)convertView.getTag();
        }else{
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_recycler,parent,false);
            holder =new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.textView.setText(mData.get(position).getCourseName());
        Picasso.with(convertView.getContext())
                .load(mData.get(position).getCourseThumb())
                .error(R.mipmap.video_no_res_long)
                .placeholder(R.mipmap.video_no_res_long)
                .into(holder.itemCty_thumbIV);
        // A new listener replaces the old one on each bind, so a recycled tile opens the course at
        // its current position.
        holder.itemCty_thumbIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course is read from mData at click time and marked with the origin string.
                // It is then handed with the key "Course" to CompUtils.jumpTo, using the
                // constructor's context rather than the view's.
                Course course = mData.get(position);
                course.setPassToWhere("OpenCourseFragment.clz");
                CompUtils.jumpTo(mCtx, CourseDetailsActivity.class, "Course", course);
            }
        });
        return convertView;
    }

    private class ViewHolder{
        TextView textView;
        ImageView itemCty_thumbIV;
        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.itemCty_nameTV);
            itemCty_thumbIV = (ImageView) view.findViewById(R.id.itemCty_thumbIV);
        }
    }
}
