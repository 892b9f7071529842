package com.valroria.dlinsurance.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valroria.dlinsurance.AppTest;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.ui.activity.CourseDetailsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the course tests share: a course opened as the course lists open it, texts on screen, list rows. */
abstract class CourseSteps extends AppTest {

    /** Opens CourseDetailsActivity with the "Course" a course list passes and waits for the detail to show. */
    static CourseDetailsActivity details(String code) {
        Course c = new Course();
        c.setCourseCode(code);
        c.setCourseName(code);
        c.setPassToWhere("OpenCourseFragment.clz");
        CourseDetailsActivity a = start(CourseDetailsActivity.class, new Intent().putExtra("Course", c));
        waitUntil(() -> text(a, R.id.couDtl_nameTV).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The text of view id in each row the list's adapter draws. */
    static List<String> rows(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            out.add(text(lv.getAdapter().getView(i, null, lv).findViewById(id)));
        return out;
    }

    /** Runs the main looper's clock on by ms. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Scrolls the list to its end and pulls the refresh layout v up from there. */
    static void pullUp(View v, ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        idle(100);
        drag(v, 300, 50);
    }

    static void drag(View v, float y0, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, y1, 0));
    }
}
