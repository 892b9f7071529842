/*
 * Hosts a two-step registration screen in a vertical pager whose first page is BasicInfoFragment
 * and second OccupationFragment, both handed to RegisterFragmentAdapter with this activity as its
 * RegisterChannelListener. onCreate sets the layout, runs the StandActivity setup and then builds
 * the pager. The pager's page-change listener swaps the step title and logs the RegisterForm held
 * here. A page transformer shrinks and fades pages as they move away from the centre.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.adapters.RegisterFragmentAdapter;
import com.valroria.dlinsurance.ctrl.interfaces.RegisterChannelListener;
import com.valroria.dlinsurance.obj.RegisterForm;
import com.valroria.dlinsurance.ui.fragment.BasicInfoFragment;
import com.valroria.dlinsurance.ui.fragment.OccupationFragment;

import java.util.ArrayList;
import java.util.List;

import pack.hx.own.StandActivity;
import pack.hx.widgets.verticalviewpager.VerticalViewPager;

public class RegisterActivity extends StandActivity implements RegisterChannelListener {

    @LayoutRes private static final int layoutRes = R.layout.activity_register;
    @StringRes private static final int titleRes = R.string.string_register;


    /** Views **/
    private VerticalViewPager verticalViewPager;
    /**
     * Filled in by RegisterActivity$$ViewBinder; onPageSelected writes the current step name into
     * it, so it must be bound before the user changes page.
     */
    @Bind(R.id.reg_stepNameTV)TextView reg_stepNameTV;


    /** Data **/
    private RegisterForm registerForm;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        /* activity standard init */
        initStandValues(layoutRes, titleRes)
                .goStand(false);

        // initViews looks up the pager by id, so it has to run after setContentView has inflated
        // activity_register.
        initViews();

    }


    void initViews(){
        // init vertical viewpager
        verticalViewPager = (VerticalViewPager) findViewById(R.id.reg_formVP);


        /* form design */
        registerForm = new RegisterForm();



        /* 2 - register fragment groups**/
        BasicInfoFragment basicInfoFragment = new BasicInfoFragment();

        OccupationFragment occupationFragment = new OccupationFragment();

        /* fragment list*/
        List<Fragment> fragmentList = new ArrayList<>(2);
        // List order fixes page order: index 0 is basic info and index 1 is occupation, matching
        // the cases in onPageSelected below.
        fragmentList.add(basicInfoFragment);
        fragmentList.add(occupationFragment);

        /* inject fragments */
        RegisterFragmentAdapter fragmentAdapter = new RegisterFragmentAdapter(getSupportFragmentManager(), this, fragmentList);
        // The activity itself goes to the adapter as the RegisterChannelListener, whose passForm
        // callback is declared further down.
        verticalViewPager.setAdapter(fragmentAdapter);


        // init ui
        setupVerticalViewPager();


        // set up pagelistener
        ViewPager.OnPageChangeListener pageChangeListener;
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            // 1 - not used, 2- activate this, 3- not used
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, and any other index leaves the title unchanged.
                // Each case also logs the form, so its current contents can be checked as the user
                // moves between steps.
                switch (position){
                    case 0:
                        reg_stepNameTV.setText(R.string.string_basic_info);
                        Log.i("RegisterForm", registerForm.toString());
                        break;

                    case 1:
                        reg_stepNameTV.setText(R.string.string_occupation_type);
                        Log.i("RegisterForm", registerForm.toString());
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        verticalViewPager.setOnPageChangeListener(pageChangeListener);


    }



    /**
     * Lower bounds for page scale and opacity. Because both are 0.75, the computed alpha always
     * equals the scale factor.
     */
    private static final float MIN_SCALE = 0.75f;
    private static final float MIN_ALPHA = 0.75f;
    void setupVerticalViewPager(){

        //Sneak in a little margin
        verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));



        verticalViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();

                // position is the page's offset from the centre in page units. Below -1 or above 1
                // the page is fully off-screen and is hidden.
                if (position < -1) {
                    view.setAlpha(0);
                } else if (position <= 1) {
                    // Example: at position 0.1 the factor is 0.9, and from an absolute position of
                    // 0.25 upward it stays clamped at 0.75. Alpha then maps scale 0.75..1 linearly
                    // onto 0.75..1, so a scale of 0.9 gives 0.75 + 0.15 / 0.25 * 0.25 = 0.9.
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    // The translation pulls the shrunken page back toward the centre, with
                    // opposite signs for pages above and below. At position 0.1, vertMargin is
                    // 0.05 of the height and horzMargin 0.05 of the width, giving translationY =
                    // -0.05h + 0.025w.
                    if (position < 0) {
                        view.setTranslationY(vertMargin - horzMargin / 2);
                    } else {
                        view.setTranslationY(-vertMargin + horzMargin / 2);
                    }

                    // Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);

                    // Fade the page relative to its size.
                    view.setAlpha(MIN_ALPHA +
                            (scaleFactor - MIN_SCALE) /
                                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));

                } else {
                    view.setAlpha(0);
                }
            }
        });
    }


    @Override
    public void passForm(RegisterForm form) {

    }



    /**
     * Replacing the form through the setter also changes what the page listener logs, since the
     * listener reads this field on each page change.
     */
    public RegisterForm getRegisterForm() {
        return registerForm;
    }

    public void setRegisterForm(RegisterForm registerForm) {
        this.registerForm = registerForm;
    }

}
