/*
 * Turns a list of Course objects into rows built from item_course_list, showing each course's
 * name, description and thumbnail. getView reuses a recycled row through the ViewHolder stored in
 * its tag and styles only freshly inflated rows: every second inflation gets a grey background.
 * When isRecompute is set, each new row is also sized from the parent's dimensions. The list
 * passed to the constructor is kept as is, so changes to it show up when the list redraws.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.Course;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 用于展示科目列表.
 */
public class CourseNewAdapter extends BaseAdapter
{
	private boolean isRecompute;
	/**
	 * Counts inflated views, starting at 1.
	 */
	private int inflatedCount = 1;
	private List<Course> mData;
	
	public CourseNewAdapter(List<Course> data, boolean isRecompute)
	{
		mData = data;
		this.isRecompute = isRecompute;
	}
	
	
	@Override
	public int getCount()
	{
		return mData.size();
	}
	
	
	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}
	
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (null != convertView)
		{
			holder = (ViewHolder)convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// inflatedCount is tested and then incremented, so the 2nd, 4th and later
			// even-numbered inflated views turn grey. Recycled rows keep the background they were
			// inflated with, so the shading follows inflation order rather than row position.
			if (inflatedCount ++ % 2 == 0)
			{
				convertView.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.material_grey_300));
			}
			
			if (isRecompute)
			{
				// Fits two columns and three rows into the parent, so a 720 x 1200 parent gives
				// 359 x 397 cells.
				convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 2 - 1, parent.getHeight() / 3 - 3));
			}
		}
		
		holder.itemCL_nameTV.setText(mData.get(position).getCourseName());
		// A null or empty description shows a fixed placeholder text instead.
		holder.itemCL_descTV.setText(Strings.isNullOrEmpty(mData.get(position).getCourseDescription()) ? "暂无详情" : mData.get(position).getCourseDescription());
		
		Picasso.with(convertView.getContext())
				.load(mData.get(position).getCourseThumb()).placeholder(R.mipmap.image_no_resource_rect)
				.error(R.mipmap.image_no_resource_rect).into(holder.itemCL_thumbIV);
		
		return convertView;
	}
	
	
	/**
	 * 每个Item中的子控件
	 */
	public class ViewHolder
	{
		@Bind(R.id.itemCL_nameTV)
		TextView itemCL_nameTV;
		@Bind(R.id.itemCL_descTV)
		TextView itemCL_descTV;
		@Bind(R.id.itemCL_thumbIV)
		ImageView itemCL_thumbIV;
		@Bind(R.id.itemCL_conLL)
		View itemCL_conLL;
		
		
		public ViewHolder(View view)
		{
			ButterKnife.bind(this, view);
		}
	}
}
