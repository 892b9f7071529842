/*
 * Supplies the pages of a course pager. Each page shows a course's cover image, its name and a
 * fixed teacher text, and tapping the cover opens the details screen for that course. getView
 * inflates a new page on every call and binds it through ViewHolder. getCount and getView read the
 * course list directly, so setClipArray must be called before the pager asks for anything.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.ui.activity.CourseDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import pack.hx.helpers.adapters.RecyclingPagerAdapter;
import pack.hx.helpers.androidUtils.CompUtils;

public class OpenCoursePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<Course> dataList;

    public OpenCoursePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup container) {
        ViewHolder viewHolder = null;
        // Views are never reused here; a fresh page is always inflated
        if (false) {
            viewHolder = (ViewHolder) contentView.getTag();
        } else {
            contentView = LayoutInflater.from(context)
                                        .inflate(R.layout.item_open_course_viewpager, container, false);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        }

        // position must be a valid index into the list set by setClipArray.
        Course coVal = dataList.get(position);
        // There is no placeholder, so the fresh cover stays empty until the image loads; the error
        // image is shown if loading fails.
        Picasso.with(context)
               .load(coVal.getCourseThumb())
               .error(R.mipmap.image_no_resource_long)
               .into(viewHolder.ocPager_coverIV);
        // The same fixed text is shown for every course, whatever the course holds.
        viewHolder.ocPager_teacherTV.setText("暂无");
        viewHolder.ocPager_titleTV.setText(coVal.getCourseName());

        viewHolder.ocPager_coverIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course is read again at click time, so if the list was swapped in the
                // meantime, the click opens whichever course now sits at this index.
                Course course = dataList.get(position);
                course.setPassToWhere("OpenCourseFragment.clz");
                CompUtils.jumpTo(context, CourseDetailsActivity.class, "Course", course);
            }
        });

        return contentView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setClipArray(List<Course> arrayList) {
        this.dataList = arrayList;
    }

    public List<Course> getClipArray() {
        return this.dataList;
    }

    protected class ViewHolder {

        @Bind(R.id.ocPager_coverIV)
        ImageView ocPager_coverIV;

        @Bind(R.id.ocPager_titleTV)
        TextView ocPager_titleTV;

        @Bind(R.id.ocPager_teacherTV)
        TextView ocPager_teacherTV;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
