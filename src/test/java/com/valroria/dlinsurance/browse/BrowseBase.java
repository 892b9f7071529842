package com.valroria.dlinsurance.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valroria.dlinsurance.AppTest;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.ui.activity.CourseDetailsActivity;
import com.valroria.dlinsurance.ui.activity.MainActivity;


import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the browsing tests share: the first launch, finger drags, taps that report what they led to. */
abstract class BrowseBase extends AppTest {
    private static NetworkInfo network;

    /** ButterKnife turns clicks back on with a runnable posted after each click; a test that ended before it ran leaves them off. */
    @After
    public void settle() {
        idle();
    }

    /** First launch through the manifest's launcher (anonymous token and status); MainActivity as the splash starts it. */
    static MainActivity firstLaunch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        waitUntil(() -> splash.isFinishing() && !DIApplication.isFirstTime());
        return start(MainActivity.class, next(MainActivity.class));
    }

    /** A finger drag of dy pixels (down, moves, up) over the view. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 20 : 420;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y + dy, 0));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next started activity, which must be of that class. */
    static Intent next(Class<?> cls) {
        Intent i = nextStarted();
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    /** The course code and passToWhere a CourseDetailsActivity start carries under "Course". */
    static String details() {
        Course c = next(CourseDetailsActivity.class).getParcelableExtra("Course");
        return c.getCourseCode() + " " + c.getPassToWhere();
    }

    /** Taps an adapter view's item; the toast it showed, else the simple name of the activity it started (left queued), else "". */
    static String tap(AdapterView<?> v, int position) {
        int toasts = ShadowToast.shownToastCount();
        v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, position);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return ShadowToast.shownToastCount() > toasts ? lastToast() : i == null ? "" : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }
}
