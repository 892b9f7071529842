/*
 * Fills the four view fields of a CourseNewAdapter.ViewHolder from a row's view tree and clears
 * them again. For each id, findRequiredView fails with the quoted field description if the view is
 * missing, and castView converts the view to the field's declared type. unbind nulls the same four
 * fields, so the holder must be bound again before they are used.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class CourseNewAdapter$ViewHolder$$ViewBinder<T extends CourseNewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.itemCL_nameTV, "field 'itemCL_nameTV'");
        target.itemCL_nameTV = finder.castView(view, R.id.itemCL_nameTV, "field 'itemCL_nameTV'");
        view = finder.findRequiredView(source, R.id.itemCL_descTV, "field 'itemCL_descTV'");
        target.itemCL_descTV = finder.castView(view, R.id.itemCL_descTV, "field 'itemCL_descTV'");
        view = finder.findRequiredView(source, R.id.itemCL_thumbIV, "field 'itemCL_thumbIV'");
        target.itemCL_thumbIV = finder.castView(view, R.id.itemCL_thumbIV, "field 'itemCL_thumbIV'");
        view = finder.findRequiredView(source, R.id.itemCL_conLL, "field 'itemCL_conLL'");
        // itemCL_conLL is declared as a plain View, so it needs no cast.
        target.itemCL_conLL = view;
    }

    @Override public void unbind(T target) {
        target.itemCL_nameTV = null;
        target.itemCL_descTV = null;
        target.itemCL_thumbIV = null;
        target.itemCL_conLL = null;
    }
}
