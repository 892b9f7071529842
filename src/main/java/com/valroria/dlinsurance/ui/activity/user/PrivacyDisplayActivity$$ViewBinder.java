/*
 * Binds the eight text views of the personal details screen to the target's fields by id: name,
 * account, gender, email, id card, type, firm name and branch. Each one is required, so the layout
 * must contain all eight or binding fails.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class PrivacyDisplayActivity$$ViewBinder<T extends PrivacyDisplayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds the view in the source, then casts it to the field's TextView type before
    // assigning it.
    view = finder.findRequiredView(source, R.id.perDtl_nameTV, "field 'perDtl_nameTV'");
    target.perDtl_nameTV = finder.castView(view, R.id.perDtl_nameTV, "field 'perDtl_nameTV'");
    view = finder.findRequiredView(source, R.id.perDtl_accountTV, "field 'perDtl_accountTV'");
    target.perDtl_accountTV = finder.castView(view, R.id.perDtl_accountTV, "field 'perDtl_accountTV'");
    view = finder.findRequiredView(source, R.id.perDtl_genderTV, "field 'perDtl_genderTV'");
    target.perDtl_genderTV = finder.castView(view, R.id.perDtl_genderTV, "field 'perDtl_genderTV'");
    view = finder.findRequiredView(source, R.id.perDtl_emailTV, "field 'perDtl_emailTV'");
    target.perDtl_emailTV = finder.castView(view, R.id.perDtl_emailTV, "field 'perDtl_emailTV'");
    view = finder.findRequiredView(source, R.id.perDtl_idCardTV, "field 'perDtl_idCardTV'");
    target.perDtl_idCardTV = finder.castView(view, R.id.perDtl_idCardTV, "field 'perDtl_idCardTV'");
    view = finder.findRequiredView(source, R.id.perDtl_typeTV, "field 'perDtl_typeTV'");
    target.perDtl_typeTV = finder.castView(view, R.id.perDtl_typeTV, "field 'perDtl_typeTV'");
    view = finder.findRequiredView(source, R.id.perDtl_firmNameTV, "field 'perDtl_firmNameTV'");
    target.perDtl_firmNameTV = finder.castView(view, R.id.perDtl_firmNameTV, "field 'perDtl_firmNameTV'");
    view = finder.findRequiredView(source, R.id.perDtl_branchTV, "field 'perDtl_branchTV'");
    target.perDtl_branchTV = finder.castView(view, R.id.perDtl_branchTV, "field 'perDtl_branchTV'");
  }

  /**
   * Nulls every bound view so the screen's views are not held after unbinding.
   */
  @Override public void unbind(T target) {
    target.perDtl_nameTV = null;
    target.perDtl_accountTV = null;
    target.perDtl_genderTV = null;
    target.perDtl_emailTV = null;
    target.perDtl_idCardTV = null;
    target.perDtl_typeTV = null;
    target.perDtl_firmNameTV = null;
    target.perDtl_branchTV = null;
  }
}
