/*
 * Wires the password-recovery screen's submit button: bind looks it up in the given source, stores
 * it on the target and routes its clicks to commit. unbind clears the reference.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

public class FindBackPwdActivity$$ViewBinder<T extends FindBackPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.findPwd_cmtBtn, "field 'findPwd_cmtBtn' and method 'commit'");
    target.findPwd_cmtBtn = finder.castView(view, R.id.findPwd_cmtBtn, "field 'findPwd_cmtBtn'");
    // A debouncing listener drops repeat clicks in quick succession, so one tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.findPwd_cmtBtn = null;
  }
}
