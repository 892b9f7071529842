/*
 * Binds MainActivity's view fields and click handlers from a source view hierarchy through the
 * ButterKnife Finder. bind looks up each required view by id, casts it into the matching field,
 * and attaches debouncing click listeners to four click areas that call the activity's handler
 * methods. unbind nulls only the five view fields.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;

import com.valroria.dlinsurance.R;

public class MainActivity$$ViewBinder<T extends com.valroria.dlinsurance.ui.activity.MainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The tab host uses the platform tabhost id rather than an app resource, matching the @Bind on
    // mTabHost.
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'");
    target.mTabHost = finder.castView(view, android.R.id.tabhost, "field 'mTabHost'");
    view = finder.findRequiredView(source, R.id.icp_nameTV, "field 'icp_nameTV'");
    target.icp_nameTV = finder.castView(view, R.id.icp_nameTV, "field 'icp_nameTV'");
    view = finder.findRequiredView(source, R.id.icp_clCacheTV, "field 'icp_clCacheTV'");
    target.icp_clCacheTV = finder.castView(view, R.id.icp_clCacheTV, "field 'icp_clCacheTV'");
    view = finder.findRequiredView(source, R.id.icp_logoffTV, "field 'icp_logoffTV'");
    target.icp_logoffTV = finder.castView(view, R.id.icp_logoffTV, "field 'icp_logoffTV'");
    view = finder.findRequiredView(source, R.id.icp_versionTV, "field 'icp_versionTV'");
    target.icp_versionTV = finder.castView(view, R.id.icp_versionTV, "field 'icp_versionTV'");
    // Click targets are looked up but not stored; the description names the handler method to
    // report if the view is missing.
    view = finder.findRequiredView(source, R.id.icp_versionLL, "method 'toCheckNewUpdate'");
    // The debouncing listener collapses rapid repeat taps into a single call to the handler.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.toCheckNewUpdate();
      }
    });
    view = finder.findRequiredView(source, R.id.icp_clCacheLL, "method 'toClearCache'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.toClearCache();
      }
    });
    view = finder.findRequiredView(source, R.id.icp_aboutLL, "method 'toAboutUs'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.toAboutUs();
      }
    });
    view = finder.findRequiredView(source, R.id.icp_feedbackLL, "method 'feedback'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.feedback();
      }
    });
  }

  /**
   * Listeners set in bind stay on their views and keep a reference to target until those views are
   * released.
   */
  @Override public void unbind(T target) {
    target.mTabHost = null;
    target.icp_nameTV = null;
    target.icp_clCacheTV = null;
    target.icp_logoffTV = null;
    target.icp_versionTV = null;
  }
}
