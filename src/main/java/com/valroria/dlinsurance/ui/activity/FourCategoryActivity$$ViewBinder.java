/*
 * Binds the category grid and the empty-state container into the activity's fields. It also
 * forwards the position of each grid item click to toFetchList, which opens the course list for
 * that category. The same view lookup supplies both the grid field and the item listener. Unbind
 * clears both field references but leaves the item click listener attached to the grid.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class FourCategoryActivity$$ViewBinder<T extends FourCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forCate_dataGV, "field 'forCate_dataGV' and method 'toFetchList'");
    target.forCate_dataGV = finder.castView(view, R.id.forCate_dataGV, "field 'forCate_dataGV'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.toFetchList(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.empty_conLL, "field 'empty_conLL'");
    target.empty_conLL = finder.castView(view, R.id.empty_conLL, "field 'empty_conLL'");
  }

  @Override public void unbind(T target) {
    target.forCate_dataGV = null;
    target.empty_conLL = null;
  }
}
