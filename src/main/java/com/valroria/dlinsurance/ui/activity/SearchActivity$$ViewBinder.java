/*
 * Binds the search text field and the result list of a SearchActivity to its fields in bind, and
 * nulls both in unbind. findRequiredView fails when either id is missing from the layout, so both
 * views must exist before the activity uses them.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_searchSV, "field 'video_searchSV'");
    target.video_searchSV = finder.castView(view, R.id.video_searchSV, "field 'video_searchSV'");
    view = finder.findRequiredView(source, R.id.video_searchLV, "field 'video_searchLV'");
    target.video_searchLV = finder.castView(view, R.id.video_searchLV, "field 'video_searchLV'");
  }

  @Override public void unbind(T target) {
    target.video_searchSV = null;
    target.video_searchLV = null;
  }
}
