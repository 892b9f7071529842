/*
 * Binds the category grid and the empty-state container to their fields, and registers an item
 * click listener that forwards the clicked position to toThirdCategory. The grid view is cast to
 * AdapterView only to attach that listener. unbind nulls the two fields but leaves the listener on
 * the view, so a click after unbind still reaches the target.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class SecondaryCategoryActivity$$ViewBinder<T extends SecondaryCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.secCate_dataGV, "field 'secCate_dataGV' and method 'toThirdCategory'");
    target.secCate_dataGV = finder.castView(view, R.id.secCate_dataGV, "field 'secCate_dataGV'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position p2 is forwarded; the clicked view, the parent and the row id are
          // dropped.
          target.toThirdCategory(p2
          );
        }
      });
    view = finder.findRequiredView(source, R.id.empty_conLL, "field 'empty_conLL'");
    target.empty_conLL = finder.castView(view, R.id.empty_conLL, "field 'empty_conLL'");
  }

  @Override public void unbind(T target) {
    target.secCate_dataGV = null;
    target.empty_conLL = null;
  }
}
