/*
 * Binds the profile edit screen's views into the activity's fields and connects its three cover
 * buttons to click handlers, then clears those fields on unbind. bind looks up each view by id
 * through the Finder and casts it where the field has a specific type. It attaches
 * DebouncingOnClickListener instances so that taps on the cover buttons call toEditHint or
 * coverHint. unbind sets the same eight fields back to null.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

import pack.hx.widgets.materialedittext.MaterialEditText;

public class PersonalInfoEditActivity$$ViewBinder<T extends PersonalInfoEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout.
    // coverView is a plain View, so this one needs no cast.
    view = finder.findRequiredView(source, R.id.perDtl_coverBtn, "field 'coverView' and method 'toEditHint'");
    target.coverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toEditHint();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_edit_account_et, "field 'accountET'");
    target.accountET = finder.castView(view, R.id.personal_edit_account_et, "field 'accountET'");
    view = finder.findRequiredView(source, R.id.personal_edit_realname_et, "field 'realNameET'");
    target.realNameET = finder.castView(view, R.id.personal_edit_realname_et, "field 'realNameET'");
    view = finder.findRequiredView(source, R.id.personal_edit_idCard_et, "field 'idCardET'");
    target.idCardET = finder.castView(view, R.id.personal_edit_idCard_et, "field 'idCardET'");
    view = finder.findRequiredView(source, R.id.personal_edit_email_et, "field 'emailET'");
    target.emailET = finder.castView(view, R.id.personal_edit_email_et, "field 'emailET'");
    view = finder.findRequiredView(source, R.id.personal_edit_gender_rg, "field 'genderRG'");
    target.genderRG = finder.castView(view, R.id.personal_edit_gender_rg, "field 'genderRG'");
    // Both pe_cover buttons call the same coverHint method, which receives the tapped view and
    // switches on its id.
    view = finder.findRequiredView(source, R.id.pe_cover2Btn, "field 'pe_cover2Btn' and method 'coverHint'");
    target.pe_cover2Btn = finder.castView(view, R.id.pe_cover2Btn, "field 'pe_cover2Btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coverHint(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pe_cover1Btn, "field 'pe_cover1Btn' and method 'coverHint'");
    target.pe_cover1Btn = finder.castView(view, R.id.pe_cover1Btn, "field 'pe_cover1Btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coverHint(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears each of the eight fields bound above. The click listeners set in bind stay on their
    // views.
    target.coverView = null;
    target.accountET = null;
    target.realNameET = null;
    target.idCardET = null;
    target.emailET = null;
    target.genderRG = null;
    target.pe_cover2Btn = null;
    target.pe_cover1Btn = null;
  }
}
