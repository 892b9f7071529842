/*
 * Tests the collections screen and the play history screen. Collections are set up on the server
 * through `collect`, using the stored access token. The list loads 10 per page, loads more on a
 * pull, opens CourseDetailsActivity on a row tap, and removes a row on a long press once the
 * server confirms. Play history is filled by pressing play on course details. It belongs to the
 * signed-in account, lists courses newest first without repeats, and the same list is shown by a
 * new PlayHistoryActivity.
 */
package com.valroria.dlinsurance.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.ui.activity.CourseCollectActivity;
import com.valroria.dlinsurance.ui.activity.CourseDetailsActivity;
import com.valroria.dlinsurance.ui.activity.FullVideoActivity;
import com.valroria.dlinsurance.ui.activity.user.PlayHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayout;

/** Collections and play history. */
@RunWith(RobolectricTestRunner.class)
public class CollectHistoryTest extends ProfileBase {

    /**
     * Posts `action` ("do" or "undo") for each code straight to the collection API. This changes
     * server state without the UI.
     */
    static void collect(String action, String... codes) {
        for (String code : codes)
            post("/api/collectioncourse", "action=" + action + "&courseCode=" + code + "&accessToken=" + PfsUtil.readString("dyc_pfs", "access_token"));
    }

    /**
     * Waits until either the list has an adapter or the empty view shows, since a first load ends
     * in one of the two.
     */
    static ListView collected(CourseCollectActivity a) {
        ListView lv = v(a, R.id.couCol_dataLV);
        waitUntil(() -> lv.getAdapter() != null || a.findViewById(R.id.empty_conLL).isShown());
        return lv;
    }

    /**
     * A row tap must start CourseDetailsActivity. The course code is read from its "Course"
     * parcelable.
     */
    static String opened(ListView lv, int row) {
        shadowOf(lv).performItemClick(row);
        Intent i = nextStarted();
        assertEquals(CourseDetailsActivity.class.getName(), i.getComponent().getClassName());
        return ((Course) i.getParcelableExtra("Course")).getCourseCode();
    }

    /**
     * Long-presses the row, using the position as the id too, then confirms the dialog that
     * appears.
     */
    static void drop(ListView lv, int row) {
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
        confirm();
    }

    @Test
    public void collectedCoursesPagedOpenedAndUncollected() {
        login("i7f");
        // 12 collections, of which the first page shows 10 (C001 to C010).
        collect("do", "C001", "C002", "C003", "C004", "C005", "C006", "C007", "C008", "C009", "C010", "C011", "C012");
        CourseCollectActivity a = start(CourseCollectActivity.class, new Intent());
        ListView lv = collected(a);
        assertEquals("C001 C002 C003 C004 C005 C006 C007 C008 C009 C010", codes(lv));
        // a pull loads page 2
        SwipyRefreshLayout spl = v(a, R.id.couCol_refreshSPL);
        long t = SystemClock.uptimeMillis();
        // A downward drag from y=100 to y=500 on the refresh layout loads page 2, bringing the
        // count to 12.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}})
            spl.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        waitUntil(() -> !spl.isRefreshing());
        assertEquals(12, lv.getAdapter().getCount());
        // Row 10 is the first row of page 2.
        assertEquals("C011", opened(lv, 10));
        drop(lv, 0);
        waitUntil(() -> "取消收藏成功!".equals(lastToast()));
        assertTrue(codes(lv).startsWith("C002 C003"));
        // removed elsewhere meanwhile: the server refuses, the row stays
        collect("undo", "C002");
        drop(lv, 0);
        waitUntil(() -> "取消收藏失败!".equals(lastToast()));
        assertEquals(11, lv.getAdapter().getCount());
    }

    @Test
    public void uncollectKeepsListAndAdapterInStep() {
        login("i7g");
        CourseCollectActivity none = start(CourseCollectActivity.class, new Intent());
        collected(none);
        // With nothing collected the empty view shows this message.
        assertEquals("暂无收藏记录", text(none, R.id.textViewMessage));
        collect("do", "C003", "C004", "C005");
        CourseCollectActivity a = start(CourseCollectActivity.class, new Intent());
        ListView lv = collected(a);
        // Removing the middle row (C004) must also remove it from what the adapter opens. Row 1
        // then opens C005.
        drop(lv, 1);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals("C003 C005", codes(lv));
        assertEquals("C005", opened(lv, 1));
        drop(lv, 1);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("C003", opened(lv, 0));
        drop(lv, 0);
        // Removing the last row shows the empty view and sets the refresh layout to GONE.
        waitUntil(() -> a.findViewById(R.id.empty_conLL).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.couCol_refreshSPL).getVisibility());
    }

    /**
     * Each code is opened in details. The test waits for the name to load, then presses play,
     * which must start FullVideoActivity.
     */
    static void play(String... codes) {
        for (String code : codes) {
            Course c = new Course();
            c.setCourseCode(code);
            c.setCourseName(code);
            CourseDetailsActivity d = start(CourseDetailsActivity.class, new Intent().putExtra("Course", c));
            waitUntil(() -> text(d, R.id.couDtl_nameTV).length() > 0);
            d.findViewById(R.id.couDtl_playBtn).performClick();
            assertEquals(FullVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void playHistoryOfTheAccountNewestFirst() {
        login("i7h");
        play("C004");
        // Plays under another account: i7i's history must not contain i7h's C004.
        login("i7i");
        // Playing C002 again moves it to the front rather than adding it twice, giving "C002 C003
        // C001".
        play("C001", "C002", "C003", "C002");
        PlayHistoryActivity h = start(PlayHistoryActivity.class, new Intent());
        ListView lv = v(h, R.id.playHis_dataLV);
        assertEquals("C002 C003 C001", codes(lv));
        assertEquals("C002", opened(lv, 0));
        // A long press answered with the negative button leaves the list unchanged.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("C002 C003 C001", codes(lv));
        drop(lv, 1);
        assertEquals("C002 C001", codes(lv));
        assertEquals("C001", opened(lv, 1));
        // A new activity reads the same list after the removal of C003.
        ListView again = (ListView) start(PlayHistoryActivity.class, new Intent()).findViewById(R.id.playHis_dataLV);
        assertEquals("C002 C001", codes(again));
        // Removing the two remaining rows shows the error container with the no-records message.
        drop(lv, 0);
        drop(lv, 0);
        assertTrue(h.findViewById(R.id.netErr_conLL).isShown());
        assertEquals("没有记录", text(h, R.id.textViewMessage));
    }
}
