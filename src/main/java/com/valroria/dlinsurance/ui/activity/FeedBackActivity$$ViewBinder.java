/*
 * Binds the feedback text field from R.id.feedback_msgET and attaches a click listener to
 * R.id.feedback_cmtBtn that calls setCommit on the activity. The listener is Butter Knife's
 * DebouncingOnClickListener, which ignores clicks repeated in quick succession. Unbind clears only
 * the text field reference; the button keeps its listener.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_msgET, "field 'feedback_msgET'");
    target.feedback_msgET = finder.castView(view, R.id.feedback_msgET, "field 'feedback_msgET'");
    view = finder.findRequiredView(source, R.id.feedback_cmtBtn, "method 'setCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setCommit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.feedback_msgET = null;
  }
}
