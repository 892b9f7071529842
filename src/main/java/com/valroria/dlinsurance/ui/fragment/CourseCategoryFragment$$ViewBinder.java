/*
 * Connects CourseCategoryFragment to its inflated views for ButterKnife. bind finds the category
 * grid, stores it in couCty_sortGV and sends item clicks to toSecondary with the clicked position.
 * It then sends clicks on the search image to couCol_searchIV through a debouncing listener.
 * unbind clears only the grid field, and the listeners stay attached to their views.
 */
package com.valroria.dlinsurance.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

public class CourseCategoryFragment$$ViewBinder<T extends com.valroria.dlinsurance.ui.fragment.CourseCategoryFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the layout, and its message names the
        // field and the method that depend on it.
        view = finder.findRequiredView(source, R.id.couCty_sortGV, "field 'couCty_sortGV' and method 'toSecondary'");
        target.couCty_sortGV = finder.castView(view, R.id.couCty_sortGV, "field 'couCty_sortGV'");
        ((AdapterView<?>) view).setOnItemClickListener(
          new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(
              AdapterView<?> p0,
              View p1,
              int p2,
              long p3
            ) {
              target.toSecondary(p2);
            }
          });
        view = finder.findRequiredView(source, R.id.couCol_searchIV, "method 'couCol_searchIV'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.couCol_searchIV();
            }
          });
    }

    @Override public void unbind(T target) {
        target.couCty_sortGV = null;
    }
}
