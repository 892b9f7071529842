/*
 * Connects ActivatedActivity's three annotated views. bind looks up each required view by id and
 * casts it into the target's field. It also attaches a debounced click listener to the submit
 * button that calls setActivated_cmtBtn. unbind clears the same three fields, so the target no
 * longer holds the views.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

public class ActivatedActivity$$ViewBinder<T extends com.valroria.dlinsurance.ui.activity.ActivatedActivity> implements ButterKnife.ViewBinder<T> {
   @Override
   public void bind(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.activated_card_number, "field 'activated_card_number'");
      target.activated_card_number = finder.castView(view, R.id.activated_card_number, "field 'activated_card_number'");
      view = finder.findRequiredView(source, R.id.activated_password, "field 'activated_password'");
      target.activated_password = finder.castView(view, R.id.activated_password, "field 'activated_password'");
      // The description names both the field and the bound method; ButterKnife uses it in the
      // error raised when the view is missing.
      view = finder.findRequiredView(source, R.id.activated_cmtBtn, "field 'activated_cmtBtn' and method 'setActivated_cmtBtn'");
      target.activated_cmtBtn = finder.castView(view, R.id.activated_cmtBtn, "field 'activated_cmtBtn'");
      view.setOnClickListener(
            new DebouncingOnClickListener() {
               @Override
               public void doClick(View p0) {
                  target.setActivated_cmtBtn();
               }
            });
   }

   @Override
   public void unbind(T target) {
      target.activated_card_number = null;
      target.activated_password = null;
      target.activated_cmtBtn = null;
   }
}
