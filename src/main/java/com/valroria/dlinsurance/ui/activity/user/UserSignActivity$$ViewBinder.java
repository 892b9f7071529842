/*
 * Binds the sign-in screen's views onto UserSignActivity's public fields by resource id, and wires
 * the sign button's click to clickSignButton. bind looks up each view in the given source and
 * casts it to the field's type, and unbind nulls the same five fields. The description strings
 * passed to the finder name the field or method involved, so a missing view can be traced to it.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

import pack.hx.widgets.materialcalendar.MaterialCalendarView;

public class UserSignActivity$$ViewBinder<T extends UserSignActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the signBtn field and the click handler, so the description names
    // both.
    view = finder.findRequiredView(source, R.id.sign_signBtn, "field 'signBtn' and method 'clickSignButton'");
    target.signBtn = finder.castView(view, R.id.sign_signBtn, "field 'signBtn'");
    // A debouncing listener is used so that a quick double tap does not send two sign requests
    // through clickSignButton.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSignButton();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_calMCV, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.sign_calMCV, "field 'calendarView'");
    view = finder.findRequiredView(source, R.id.sign_allDaysTV, "field 'sign_allDaysTV'");
    target.sign_allDaysTV = finder.castView(view, R.id.sign_allDaysTV, "field 'sign_allDaysTV'");
    view = finder.findRequiredView(source, R.id.sign_signAllDaysTV, "field 'sign_signAllDaysTV'");
    target.sign_signAllDaysTV = finder.castView(view, R.id.sign_signAllDaysTV, "field 'sign_signAllDaysTV'");
    view = finder.findRequiredView(source, R.id.sign_isSignTV, "field 'sign_isSignTV'");
    target.sign_isSignTV = finder.castView(view, R.id.sign_isSignTV, "field 'sign_isSignTV'");
  }

  @Override
  public void unbind(T target) {
    // Each field bound in bind is cleared here, so the activity no longer holds its views after
    // unbinding.
    target.signBtn = null;
    target.calendarView = null;
    target.sign_allDaysTV = null;
    target.sign_signAllDaysTV = null;
    target.sign_isSignTV = null;
  }
}
