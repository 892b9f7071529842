/*
 * Wires AllCommentActivity's layout to its code: bind stores the comment input and list views in
 * the target's fields and sends send-button taps to commitComment through a debouncing listener;
 * unbind clears only the two view fields.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

public class AllCommentActivity$$ViewBinder<T extends AllCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when an id is absent, so a layout missing
    // any of these three views breaks at bind time.
    view = finder.findRequiredView(source, R.id.allCmt_cmtET, "field 'allCmt_cmtET'");
    target.allCmt_cmtET = finder.castView(view, R.id.allCmt_cmtET, "field 'allCmt_cmtET'");
    view = finder.findRequiredView(source, R.id.allCmt_cmtLV, "field 'allCmt_cmtLV'");
    target.allCmt_cmtLV = finder.castView(view, R.id.allCmt_cmtLV, "field 'allCmt_cmtLV'");
    view = finder.findRequiredView(source, R.id.allCmt_cmtBtn, "method 'commitComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commitComment();
      }
    });
  }

  @Override public void unbind(T target) {
    target.allCmt_cmtET = null;
    target.allCmt_cmtLV = null;
  }
}
