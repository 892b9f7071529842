/*
 * Connects AvaActivity's layout to its code: bind stores the avatar view in the target's ava field
 * and attaches debouncing listeners that send the camera, gallery and chooser buttons to their
 * matching methods. unbind clears only ava; the click listeners stay on the views.
 */
package com.valroria.dlinsurance.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

import pack.hx.widgets.circleview.CircleImageView;

public class AvaActivity$$ViewBinder<T extends AvaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so a layout lacking any of these four ids fails as soon as
    // bind runs instead of on first use.
    view = finder.findRequiredView(source, R.id.ava, "field 'ava'");
    target.ava = finder.castView(view, R.id.ava, "field 'ava'");
    view = finder.findRequiredView(source, R.id.camera_button, "method 'onTakePhotoClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTakePhotoClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.gallery_button, "method 'onPickFromGalleryClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPickFromGalleryClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.chooser_button, "method 'onChooserClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChooserClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.ava = null;
  }
}
