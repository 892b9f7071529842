/*
 * Connects OpenCourseFragment's layout to its members. bind looks up the required change-style
 * button, stores it in the target's ocf_chgBtn field, and sends clicks on it and on the slide
 * button to changeStyle and openSlide through debouncing listeners. unbind clears only that field.
 */
package com.valroria.dlinsurance.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

public class OpenCourseFragment$$ViewBinder<T extends OpenCourseFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ocf_chgBtn, "field 'ocf_chgBtn' and method 'changeStyle'");
    target.ocf_chgBtn = finder.castView(view, R.id.ocf_chgBtn, "field 'ocf_chgBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeStyle();
      }
    });
    // The slide button is looked up only for its click, so no field keeps it.
    view = finder.findRequiredView(source, R.id.ocf_slideBtn, "method 'openSlide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSlide();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ocf_chgBtn = null;
  }
}
