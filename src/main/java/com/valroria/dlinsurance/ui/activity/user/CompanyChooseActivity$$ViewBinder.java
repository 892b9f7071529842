/*
 * Connects CompanyChooseActivity's list, keyword field, network error panel and content panel to
 * its fields. It wires the error panel's button to retry and the search button to search, both
 * through debounced listeners. unbind clears only the four view fields.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

public class CompanyChooseActivity$$ViewBinder<T extends com.valroria.dlinsurance.ui.activity.user.CompanyChooseActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cpyChs_dataLV, "field 'cpyChs_dataLV'");
        target.cpyChs_dataLV = finder.castView(view, R.id.cpyChs_dataLV, "field 'cpyChs_dataLV'");
        view = finder.findRequiredView(source, R.id.cpyChs_keyET, "field 'cpyChs_keyET'");
        target.cpyChs_keyET = finder.castView(view, R.id.cpyChs_keyET, "field 'cpyChs_keyET'");
        view = finder.findRequiredView(source, R.id.netErr_conLL, "field 'netErr_conLL'");
        target.netErr_conLL = finder.castView(view, R.id.netErr_conLL, "field 'netErr_conLL'");
        view = finder.findRequiredView(source, R.id.cpyChs_frontLL, "field 'cpyChs_frontLL'");
        target.cpyChs_frontLL = finder.castView(view, R.id.cpyChs_frontLL, "field 'cpyChs_frontLL'");
        // The two buttons get listeners only and are not stored on the target, so unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.buttonError, "method 'retry'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.retry();
            }
          });
        // A debounced listener ignores further taps until it re-enables itself, so quick repeated
        // taps on search do not each reach the handler.
        view = finder.findRequiredView(source, R.id.cpyChs_searchBtn, "method 'search'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.search();
            }
          });
    }

    @Override public void unbind(T target) {
        target.cpyChs_dataLV = null;
        target.cpyChs_keyET = null;
        target.netErr_conLL = null;
        target.cpyChs_frontLL = null;
    }
}
