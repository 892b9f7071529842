/*
 * Copies the six row views of a DownloadListAdapter.ViewHolder out of a view tree by id. For each
 * field, bind asks the ButterKnife Finder for the required view, which fails with the quoted field
 * description when the id is missing. castView then converts the view to the field's declared
 * type: ImageView, TextView, ProgressBar, Button or LinearLayout.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class DownloadListAdapter$ViewHolder$$ViewBinder<T extends DownloadListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.itemDL_thumbIV, "field 'itemDL_thumbIV'");
        target.itemDL_thumbIV = finder.castView(view, R.id.itemDL_thumbIV, "field 'itemDL_thumbIV'");
        view = finder.findRequiredView(source, R.id.itemDL_titleTV, "field 'itemDL_titleTV'");
        target.itemDL_titleTV = finder.castView(view, R.id.itemDL_titleTV, "field 'itemDL_titleTV'");
        view = finder.findRequiredView(source, R.id.itemDL_pctPB, "field 'itemDL_pctPB'");
        target.itemDL_pctPB = finder.castView(view, R.id.itemDL_pctPB, "field 'itemDL_pctPB'");
        view = finder.findRequiredView(source, R.id.itemDL_pctTV, "field 'itemDL_pctTV'");
        target.itemDL_pctTV = finder.castView(view, R.id.itemDL_pctTV, "field 'itemDL_pctTV'");
        view = finder.findRequiredView(source, R.id.itemDL_delBtn, "field 'itemDL_delBtn'");
        target.itemDL_delBtn = finder.castView(view, R.id.itemDL_delBtn, "field 'itemDL_delBtn'");
        view = finder.findRequiredView(source, R.id.itemDl_conLL, "field 'itemDl_conLL'");
        target.itemDl_conLL = finder.castView(view, R.id.itemDl_conLL, "field 'itemDl_conLL'");
    }

    /**
     * unbind nulls the same six fields, so the holder must be bound again before getView touches
     * them.
     */
    @Override public void unbind(T target) {
        target.itemDL_thumbIV = null;
        target.itemDL_titleTV = null;
        target.itemDL_pctPB = null;
        target.itemDL_pctTV = null;
        target.itemDL_delBtn = null;
        target.itemDl_conLL = null;
    }
}
