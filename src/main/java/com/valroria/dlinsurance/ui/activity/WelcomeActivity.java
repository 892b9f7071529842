/*
 * Splash screen: it inflates the welcome layout and starts an anonymous task on the very first
 * run. It then fades the whole layout in over 3000 ms and, when the fade ends, opens the next
 * screen and closes itself.
 */
package com.valroria.dlinsurance.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.FadeInAnimation;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.tasks.AnonyALTask;
import com.valroria.dlinsurance.pj.DIApplication;

import pack.hx.helpers.androidUtils.CompUtils;

public class WelcomeActivity extends Activity {
    private int branch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layoutView = LayoutInflater.from(this).inflate(R.layout.activity_welcome, null, false);
        setContentView(layoutView);

        if (DIApplication.isFirstTime()) {
            AnonyALTask anonyALTask = new AnonyALTask(getActivity());
            anonyALTask.goTask();
        }
        branch = 1;
        showAnim(layoutView);
    }

    private void showAnim(final View rootView) {
        new FadeInAnimation(rootView)
                .setDuration(3000)
                .setListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Adds a further 2000 ms after the fade, so the screen stays about
                            // five seconds in all before the jump.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // branch is set to 1 in onCreate before the animation starts, which
                        // selects MainActivity.
                        switch (branch) {
                            case 1:
                                CompUtils.jumpTo(rootView.getContext(), MainActivity.class);
                                break;
                            case 0:
                                CompUtils.jumpTo(rootView.getContext(), OpenCourseActivity.class);
                                break;
                        }
                        // Finishing removes the splash from the back stack, so Back on the next
                        // screen does not return here.
                        finish();
                    }
                })
                .animate();
    }

    private Activity getActivity() {
        return WelcomeActivity.this;
    }

}
