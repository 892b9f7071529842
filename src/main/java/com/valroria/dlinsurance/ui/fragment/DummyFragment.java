/*
 * Inflates dummy_layout with no parent, so the root's XML layout parameters are not applied and no
 * views are bound or filled.
 */
package com.valroria.dlinsurance.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valroria.dlinsurance.R;

@SuppressWarnings("unused")
public class DummyFragment extends Fragment {
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dummy_layout, null);
    }
}
