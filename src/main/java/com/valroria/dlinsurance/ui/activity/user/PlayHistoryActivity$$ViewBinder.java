/*
 * Binds the play-history screen's list, its error panel, the panel's message text and its retry
 * button to the target's fields, each looked up by id in the source. findRequiredView fails when
 * the layout lacks any of them, so all four must exist.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class PlayHistoryActivity$$ViewBinder<T extends PlayHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.playHis_dataLV, "field 'playHis_dataLV'");
    target.playHis_dataLV = finder.castView(view, R.id.playHis_dataLV, "field 'playHis_dataLV'");
    view = finder.findRequiredView(source, R.id.netErr_conLL, "field 'netErr_conLL'");
    target.netErr_conLL = finder.castView(view, R.id.netErr_conLL, "field 'netErr_conLL'");
    view = finder.findRequiredView(source, R.id.textViewMessage, "field 'textViewMessage'");
    target.textViewMessage = finder.castView(view, R.id.textViewMessage, "field 'textViewMessage'");
    view = finder.findRequiredView(source, R.id.buttonError, "field 'buttonError'");
    target.buttonError = finder.castView(view, R.id.buttonError, "field 'buttonError'");
  }

  /**
   * Clears all four references so the target no longer holds views after unbinding.
   */
  @Override public void unbind(T target) {
    target.playHis_dataLV = null;
    target.netErr_conLL = null;
    target.textViewMessage = null;
    target.buttonError = null;
  }
}
