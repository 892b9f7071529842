/*
 * Binds the two view fields of the course collection activity. bind looks up each id as a required
 * view in the source, casts it and stores it in the target's field. unbind sets both fields back
 * to null.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class CourseCollectActivity$$ViewBinder<T extends com.valroria.dlinsurance.ui.activity.CourseCollectActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView throws instead of returning null when the id is absent, and the quoted
        // text names the field in that error.
        view = finder.findRequiredView(source, R.id.couCol_dataLV, "field 'couCol_dataLV'");

        target.couCol_dataLV = finder.castView(view, R.id.couCol_dataLV, "field 'couCol_dataLV'");
        view = finder.findRequiredView(source, R.id.empty_conLL, "field 'empty_conLL'");

        target.empty_conLL = finder.castView(view, R.id.empty_conLL, "field 'empty_conLL'");
    }

    @Override
    public void unbind(T target) {


        target.couCol_dataLV = null;

        target.empty_conLL = null;

    }
}
