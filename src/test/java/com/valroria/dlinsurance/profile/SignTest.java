/*
 * Drives UserSignActivity's MaterialCalendarView through its child views. Child 0 is a header
 * holding the arrows and the month title, and from child 2 on each child is a row of seven day
 * cells; a day counts as dotted when its text carries a span. Signing goes to the local backend.
 * The second test briefly points the app at a throwaway HTTP server that reports today as signed
 * for every month, to show that only the current month's status line says today is signed.
 */
package com.valroria.dlinsurance.profile;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineBackgroundSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ui.activity.user.UserSignActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pack.hx.widgets.materialcalendar.MaterialCalendarView;

/** The sign-in calendar and its "today" rule. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends ProfileBase {
    /**
     * The day of the month when the class loads, for example 14, compared with the dotted day
     * texts.
     */
    static final int TODAY = Calendar.getInstance().get(Calendar.DATE);

    static String title(MaterialCalendarView c) {
        // The header's child 1 is the month title. Its children 0 and 2 are the arrows: clicking 0
        // shows the previous month and 2 the next, as the tests expect.
        return ((TextView) ((ViewGroup) c.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    /** The day texts that carry a span (the dot). */
    static List<Spanned> spanned(MaterialCalendarView c) {
        List<Spanned> days = new ArrayList<>();
        // The first two children are skipped because day cells start at child 2, with seven cells
        // per row.
        for (int r = 2; r < c.getChildCount(); r++)
            for (int i = 0; i < 7; i++) {
                CharSequence t = ((TextView) ((ViewGroup) c.getChildAt(r)).getChildAt(i)).getText();
                // Any span over the whole text counts, whatever its type.
                if (t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), Object.class).length > 0) days.add((Spanned) t);
            }
        return days;
    }

    /** Day numbers that carry a span (the dot). */
    static List<String> dotted(MaterialCalendarView c) {
        List<String> days = new ArrayList<>();
        for (Spanned t : spanned(c)) days.add(t.toString());
        return days;
    }

    /** The colour a day's dot is drawn in. */
    static int dotColor(Spanned day) {
        int[] color = new int[1];
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Records the colour of the last circle drawn, which is the dot.
                color[0] = paint.getColor();
            }
        };
        // Only the first LineBackgroundSpan is drawn, with a made-up line box 20 wide and 20 high
        // with baseline 15. If the span draws no circle the result stays 0.
        day.getSpans(0, day.length(), LineBackgroundSpan.class)[0].drawBackground(canvas, new Paint(), 0, 20, 0, 15, 20, day, 0, day.length(), 0);
        return color[0];
    }

    static void month(MaterialCalendarView c, int arrow) {
        ((ViewGroup) c.getChildAt(0)).getChildAt(arrow).performClick();
    }

    static String month(int by) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, by);
        // Calendar months count from 0, hence the +1, so MONTH 1 prints as 2月. Going back one
        // month from January also moves back the year.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    @Test
    public void calendarShowsSignsAndSigns() {
        UserSignActivity out = start(UserSignActivity.class, new Intent());
        out.findViewById(R.id.sign_signBtn).performClick();
        // When logged out, signing only asks the user to log in.
        assertEquals("请登录后使用", lastToast());
        login("i7d");
        UserSignActivity s = start(UserSignActivity.class, new Intent());
        MaterialCalendarView c = v(s, R.id.sign_calMCV);
        // The total-days text filled in means the first record load has answered.
        waitUntil(() -> text(s, R.id.sign_signAllDaysTV).length() > 0);
        // A new user shows zero days this month, not signed today, and no dots.
        assertEquals(month(0) + " 本月已签到0天 今日未签到 []", title(c) + " " + text(s, R.id.sign_allDaysTV) + " " + text(s, R.id.sign_isSignTV) + " " + dotted(c));
        s.findViewById(R.id.sign_signBtn).performClick();
        // Signing updates the total from the server's answer.
        waitUntil(() -> text(s, R.id.sign_signAllDaysTV).equals("共计签到1天"));
        assertEquals("本月已签到1天 今日已签到 [" + TODAY + "]", text(s, R.id.sign_allDaysTV) + " " + text(s, R.id.sign_isSignTV) + " " + dotted(c));
        // The dot for today is drawn in material red 500.
        assertEquals(s.getResources().getColor(R.color.material_red_500_primary), dotColor(spanned(c).get(0)));
        s.findViewById(R.id.sign_signBtn).performClick();
        // A second sign on the same day is refused with the already-signed toast.
        waitUntil(() -> "今日已签到".equals(lastToast()));
        // another month reloads its own signs
        month(c, 0);
        // Moving to the previous month loads that month's own record, which is empty.
        waitUntil(() -> text(s, R.id.sign_allDaysTV).equals("本月已签到0天"));
        assertEquals(month(-1) + " []", title(c) + " " + dotted(c));
        month(c, 2);
        // Coming back to the current month loads today's sign again.
        waitUntil(() -> text(s, R.id.sign_allDaysTV).equals("本月已签到1天"));
        assertEquals(month(0) + " [" + TODAY + "]", title(c) + " " + dotted(c));
    }

    @Test
    public void onlyTheCurrentMonthMarksToday() throws Exception {
        login("i7e");
        UserSignActivity s = start(UserSignActivity.class, new Intent());
        MaterialCalendarView c = v(s, R.id.sign_calMCV);
        waitUntil(() -> text(s, R.id.sign_signAllDaysTV).length() > 0);
        // a record server that answers every month with today's day number
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system choose a free port; every path gets the same answer.
        fake.createContext("/", x -> {
            byte[] b = ("{\"state\":\"0\",\"entityObject\":{\"signinfo\":[" + TODAY + "],\"signinallnum\":\"5\"}}").getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        fake.start();
        // Points the app at this server; the finally block restores the backend URL so later tests
        // reach the usual backend.
        System.setProperty("dlinsurance.server", "http://127.0.0.1:" + fake.getAddress().getPort());
        try {
            month(c, 0);
            waitUntil(() -> text(s, R.id.sign_allDaysTV).equals("本月已签到1天"));
            // The previous month gets a dot from the answer, but its status stays not signed today
            // because it is not the current month.
            assertEquals(month(-1) + " 今日未签到", title(c) + " " + text(s, R.id.sign_isSignTV));
            month(c, 2);
            // The same answer in the current month marks today as signed.
            waitUntil(() -> text(s, R.id.sign_isSignTV).equals("今日已签到"));
            assertEquals("[" + TODAY + "]", dotted(c).toString());
        } finally {
            System.setProperty("dlinsurance.server", backend.url());
            fake.stop(0);
        }
    }
}
