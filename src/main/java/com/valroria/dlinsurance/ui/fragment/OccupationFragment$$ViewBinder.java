/*
 * Wires OccupationFragment's two cover buttons and its commit button to the inflated view. bind
 * looks up each view by id, stores the two cover buttons in the target's fields and gives all
 * three debounced click listeners that call coverHint or commit. unbind clears only the two stored
 * button fields.
 */
package com.valroria.dlinsurance.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valroria.dlinsurance.R;

public class OccupationFragment$$ViewBinder<T extends OccupationFragment> implements
        ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the given description when the id is absent, so the layout
        // must hold all three ids or binding fails at once.
        view = finder.findRequiredView(source, R.id.ocp_cover1Btn, "field 'ocp_cover1Btn' and method 'coverHint'");
        target.ocp_cover1Btn = finder.castView(view, R.id.ocp_cover1Btn, "field 'ocp_cover1Btn'");
        // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap does not
        // run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.coverHint(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ocp_cover2Btn, "field 'ocp_cover2Btn' and method 'coverHint'");
        target.ocp_cover2Btn = finder.castView(view, R.id.ocp_cover2Btn, "field 'ocp_cover2Btn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.coverHint(p0);
            }
        });
        // The commit button only gets a listener and is kept in no field, which is why unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.ocp_cmtBtn, "method 'commit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.commit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ocp_cover1Btn = null;
        target.ocp_cover2Btn = null;
    }
}
