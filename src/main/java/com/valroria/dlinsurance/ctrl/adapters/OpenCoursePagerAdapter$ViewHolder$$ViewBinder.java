/*
 * Wires the three views of OpenCoursePagerAdapter.ViewHolder to their layout ids with ButterKnife.
 * bind finds each id in the source, casts it to the field's type and stores it on the holder.
 * unbind sets the same three fields back to null.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class OpenCoursePagerAdapter$ViewHolder$$ViewBinder<T extends OpenCoursePagerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is not in the source, so the
    // page layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.ocPager_coverIV, "field 'ocPager_coverIV'");
    target.ocPager_coverIV = finder.castView(view, R.id.ocPager_coverIV, "field 'ocPager_coverIV'");
    view = finder.findRequiredView(source, R.id.ocPager_titleTV, "field 'ocPager_titleTV'");
    target.ocPager_titleTV = finder.castView(view, R.id.ocPager_titleTV, "field 'ocPager_titleTV'");
    view = finder.findRequiredView(source, R.id.ocPager_teacherTV, "field 'ocPager_teacherTV'");
    target.ocPager_teacherTV = finder.castView(view, R.id.ocPager_teacherTV, "field 'ocPager_teacherTV'");
  }

  @Override public void unbind(T target) {
    target.ocPager_coverIV = null;
    target.ocPager_titleTV = null;
    target.ocPager_teacherTV = null;
  }
}
