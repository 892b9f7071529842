/*
 * Binds the old, new and confirm password fields of UpdatePswActivity by their view ids, each one
 * required, and nulls all three in unbind so the activity drops its view references.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;


public class UpdatePswActivity$$ViewBinder<T extends UpdatePswActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.update_psw_old_et, "field 'oldPswET'");
    target.oldPswET = finder.castView(view, R.id.update_psw_old_et, "field 'oldPswET'");
    view = finder.findRequiredView(source, R.id.update_psw_new_et, "field 'newPswET'");
    target.newPswET = finder.castView(view, R.id.update_psw_new_et, "field 'newPswET'");
    view = finder.findRequiredView(source, R.id.update_psw_confirm_et, "field 'confirmET'");
    target.confirmET = finder.castView(view, R.id.update_psw_confirm_et, "field 'confirmET'");
  }

  /**
   * Clears the fields one for one with bind, so a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.oldPswET = null;
    target.newPswET = null;
    target.confirmET = null;
  }
}
