/*
 * Looks up the required list view with id dl_dataLV in the source and assigns it to the activity's
 * field during bind. Unbind clears that field so the activity no longer references the view after
 * teardown.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class DownloadManagerActivity$$ViewBinder<T extends DownloadManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dl_dataLV, "field 'dl_dataLV'");
    target.dl_dataLV = finder.castView(view, R.id.dl_dataLV, "field 'dl_dataLV'");
  }

  @Override public void unbind(T target) {
    target.dl_dataLV = null;
  }
}
