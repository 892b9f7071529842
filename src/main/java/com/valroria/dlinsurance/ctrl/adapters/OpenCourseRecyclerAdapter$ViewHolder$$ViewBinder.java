/*
 * Binds the name text view and the thumbnail image view of OpenCourseRecyclerAdapter.ViewHolder to
 * their ids with ButterKnife. Each view is required and is cast to its field's type, and unbind
 * sets both fields back to null.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;

public class OpenCourseRecyclerAdapter$ViewHolder$$ViewBinder<T extends OpenCourseRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemCty_nameTV, "field 'itemCty_nameTV'");
    target.itemCty_nameTV = finder.castView(view, R.id.itemCty_nameTV, "field 'itemCty_nameTV'");
    view = finder.findRequiredView(source, R.id.itemCty_thumbIV, "field 'itemCty_thumbIV'");
    target.itemCty_thumbIV = finder.castView(view, R.id.itemCty_thumbIV, "field 'itemCty_thumbIV'");
  }

  @Override public void unbind(T target) {
    target.itemCty_nameTV = null;
    target.itemCty_thumbIV = null;
  }
}
