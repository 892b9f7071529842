/*
 * Binds the course ViewPager and the frame layout of an OpenCourseActivity to its fields. It also
 * wires the skip button to skipAll through ButterKnife's debouncing click listener, which drops
 * rapid repeat taps. unbind clears the two fields.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

public class OpenCourseActivity$$ViewBinder<T extends OpenCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.openCou_clipVP, "field 'openCou_clipVP'");
    target.openCou_clipVP = finder.castView(view, R.id.openCou_clipVP, "field 'openCou_clipVP'");
    view = finder.findRequiredView(source, R.id.openCou_conFL, "field 'openCou_conFL'");
    target.openCou_conFL = finder.castView(view, R.id.openCou_conFL, "field 'openCou_conFL'");
    // The skip button is looked up only to attach the listener, and no field keeps it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.openCou_skipBtn, "method 'skipAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.skipAll();
      }
    });
  }

  @Override public void unbind(T target) {
    target.openCou_clipVP = null;
    target.openCou_conFL = null;
  }
}
