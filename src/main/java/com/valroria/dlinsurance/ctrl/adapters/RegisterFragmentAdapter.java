/*
 * Serves a list of fragments to a ViewPager through FragmentStatePagerAdapter, which saves and
 * destroys the state of pages that leave the screen. getItem and getCount read fragmentList, which
 * only the three-argument constructor sets. With either of the other two constructors the list
 * stays null.
 */
package com.valroria.dlinsurance.ctrl.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class RegisterFragmentAdapter extends FragmentStatePagerAdapter {

    private Context       context;
    private List<Fragment> fragmentList;

    public RegisterFragmentAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
    }

    public RegisterFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public RegisterFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
