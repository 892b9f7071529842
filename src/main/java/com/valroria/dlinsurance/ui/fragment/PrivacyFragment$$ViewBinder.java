/*
 * Connects the privacy fragment's layout to its fields and handlers. bind finds each required view
 * by id, stores it in the target's field, and forwards list item clicks to entranceGo and header
 * clicks to enterPcyInfo. unbind nulls the five stored fields but leaves the listeners in place.
 */
package com.valroria.dlinsurance.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

public class PrivacyFragment$$ViewBinder<T extends PrivacyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This one view feeds both the field and the item listener, so the id must resolve to an
    // AdapterView for the cast below to work.
    view = finder.findRequiredView(source, R.id.pcy_optsLV, "field 'pcy_optsLV' and method 'entranceGo'");
    target.pcy_optsLV = finder.castView(view, R.id.pcy_optsLV, "field 'pcy_optsLV'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position is forwarded; the parent, row view and row id are ignored.
          target.entranceGo(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.pcy_avaIV, "field 'pcy_avaIV'");
    target.pcy_avaIV = finder.castView(view, R.id.pcy_avaIV, "field 'pcy_avaIV'");
    view = finder.findRequiredView(source, R.id.pcy_isActivated, "field 'pcy_isActivated'");
    target.pcy_isActivated = finder.castView(view, R.id.pcy_isActivated, "field 'pcy_isActivated'");
    view = finder.findRequiredView(source, R.id.pcy_nameTV, "field 'pcy_nameTV'");
    target.pcy_nameTV = finder.castView(view, R.id.pcy_nameTV, "field 'pcy_nameTV'");
    view = finder.findRequiredView(source, R.id.pcy_firmTV, "field 'pcy_firmTV'");
    target.pcy_firmTV = finder.castView(view, R.id.pcy_firmTV, "field 'pcy_firmTV'");
    // This view is stored in no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.pcy_infoLL, "method 'enterPcyInfo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.enterPcyInfo();
        }
      });
  }

  @Override public void unbind(T target) {
    target.pcy_optsLV = null;
    target.pcy_avaIV = null;
    target.pcy_isActivated = null;
    target.pcy_nameTV = null;
    target.pcy_firmTV = null;
  }
}
