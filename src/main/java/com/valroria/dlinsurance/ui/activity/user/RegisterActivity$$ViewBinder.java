/*
 * Looks up the step-title text view in the given source and assigns it to the target's
 * reg_stepNameTV field on bind, then nulls that field on unbind so the activity stops holding the
 * view.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reg_stepNameTV, "field 'reg_stepNameTV'");
    target.reg_stepNameTV = finder.castView(view, R.id.reg_stepNameTV, "field 'reg_stepNameTV'");
  }

  @Override public void unbind(T target) {
    target.reg_stepNameTV = null;
  }
}
