/*
 * Connects ThirdCategoryActivity's grid and empty panel to its fields once the layout is set, and
 * sends each grid item click to toFetchList with the clicked position. unbind clears both fields
 * again, but the click listener stays on the grid.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class ThirdCategoryActivity$$ViewBinder<T extends com.valroria.dlinsurance.ui.activity.ThirdCategoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.trdCate_dataGV, "field 'trdCate_dataGV' and method 'toFetchList'");
        target.trdCate_dataGV = finder.castView(view, R.id.trdCate_dataGV, "field 'trdCate_dataGV'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(
                AdapterView<?> p0,
                View p1,
                int p2,
                long p3
            ) {
                // p2 is the adapter position, which toFetchList uses directly as an index into
                // trdList.
                target.toFetchList(p2);
            }
        });
        view = finder.findRequiredView(source, R.id.empty_conLL, "field 'empty_conLL'");
        target.empty_conLL = finder.castView(view, R.id.empty_conLL, "field 'empty_conLL'");
    }

    @Override public void unbind(T target) {
        target.trdCate_dataGV = null;
        target.empty_conLL = null;
    }
}
