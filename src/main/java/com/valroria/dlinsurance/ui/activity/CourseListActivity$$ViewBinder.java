/*
 * Binds the course grid and the empty panel into CourseListActivity. It also forwards each grid
 * item click to toCourseDtl with the clicked position. unbind sets both fields back to null.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class CourseListActivity$$ViewBinder<T extends com.valroria.dlinsurance.ui.activity.CourseListActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // The message names both the field and the click method, because this one view serves
        // both.
        view = finder.findRequiredView(source, R.id.couList_dataGV, "field 'couList_dataGV' and method 'toCourseDtl'");

        target.couList_dataGV = finder.castView(view, R.id.couList_dataGV, "field 'couList_dataGV'");

        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.toCourseDtl(p2);
            }
        });

        // The layout id empty_conLL is stored in the field couList_exConLL; the quoted text names
        // the field, not the id.
        view = finder.findRequiredView(source, R.id.empty_conLL, "field 'couList_exConLL'");

        target.couList_exConLL = finder.castView(view, R.id.empty_conLL, "field 'couList_exConLL'");
    }

    @Override
    public void unbind(T target) {


        target.couList_dataGV = null;

        target.couList_exConLL = null;

    }
}
