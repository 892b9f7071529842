/*
 * Tests the first tab's open courses and the OpenCourseActivity pager. The fragment hosts one
 * child in a frame: by default a flip view of courses, which the change button swaps for a
 * pull-to-refresh grid and back. When a load fails, an error view takes the child's place. The
 * tests drive swipes and pulls with drag, read the fragment's private page counter by reflection
 * to show that empty or failed pages roll it back, and cover the no-token and offline error paths
 * with their retry actions.
 */
package com.valroria.dlinsurance.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.tasks.AnonyALTask;
import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.ui.activity.MainActivity;
import com.valroria.dlinsurance.ui.activity.OpenCourseActivity;
import com.valroria.dlinsurance.ui.fragment.OpenCourseFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pack.hx.widgets.swiperefresh.SwipyRefreshLayout;

/** OpenCourseFragment (the first tab) and OpenCourseActivity. */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseTest extends BrowseBase {

    static FrameLayout shown(MainActivity main) {
        FrameLayout flex = (FrameLayout) main.findViewById(R.id.ocf_flexConFL);
        // Ready means the frame holds exactly one child that has children of its own, so an empty
        // container does not count.
        waitUntil(() -> flex.getChildCount() == 1 && flex.getChildAt(0) instanceof ViewGroup && ((ViewGroup) flex.getChildAt(0)).getChildCount() > 0);
        return flex;
    }

    @Test
    public void openCoursesFlipGridPullAndOpen() throws Exception {
        MainActivity main = firstLaunch();
        FrameLayout flex = shown(main);
        View flip = flex.getChildAt(0);
        assertEquals(R.id.ocf_conFLP, flip.getId());
        assertEquals("保险行业概况", text(flip, R.id.itemCty_nameTV));
        // A drag of -200 pixels flips to the next course and +200 flips back, checked by the name
        // shown each time.
        drag(flip, -200);
        assertEquals("保险监管体系入门", text(flip, R.id.itemCty_nameTV));
        flip.findViewById(R.id.itemCty_thumbIV).performClick();
        // Tapping the cover opens details for the course shown, C002 for the second one.
        assertEquals("C002 OpenCourseFragment.clz", details());
        drag(flip, 200);
        assertEquals("保险行业概况", text(flip, R.id.itemCty_nameTV));

        main.findViewById(R.id.ocf_chgBtn).performClick();
        // The button swaps the frame's child for the refresh layout, whose grid starts with 10
        // items.
        assertEquals(R.id.ocf_refSRL, flex.getChildAt(0).getId());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.ocf_dataRV);
        idle();
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals("公司与行业综述", text(grid.getChildAt(2), R.id.itemCty_nameTV));
        // A +300 pixel pull on the refresh layout loads the next page, taking the grid from 10 to
        // 17 items.
        drag(flex.getChildAt(0), 300);
        waitUntil(() -> grid.getAdapter().getItemCount() == 17);
        grid.getChildAt(3).performClick();
        assertEquals("C004 OpenCourseFragment.clz", details());
        main.findViewById(R.id.ocf_chgBtn).performClick();
        // Switching back reuses the same flip view instance.
        assertEquals(flip, flex.getChildAt(0));
    }

    @Test
    public void emptyPageRollsPageBack() throws Exception {
        MainActivity main = firstLaunch();
        FrameLayout flex = shown(main);
        main.findViewById(R.id.ocf_chgBtn).performClick();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.ocf_dataRV);
        OpenCourseFragment f = (OpenCourseFragment) main.getSupportFragmentManager().findFragmentByTag("Home");
        // page is private, so it is read by reflection, and renaming the field breaks this test.
        Field page = OpenCourseFragment.class.getDeclaredField("page");
        page.setAccessible(true);
        drag(flex.getChildAt(0), 300);
        waitUntil(() -> grid.getAdapter().getItemCount() == 17);
        // Running it twice shows the rollback repeats: each pull asks for page 3, gets nothing,
        // and leaves page at 2 with 17 items.
        for (int pull = 0; pull < 2; pull++) {
            drag(flex.getChildAt(0), 300);
            waitUntil(() -> "没有更多内容了".equals(lastToast()));
            // page 3 came back empty: back to 2, so the next pull asks for 3 again
            assertEquals(2, page.getInt(f));
            assertEquals(17, grid.getAdapter().getItemCount());
            // Resetting the toast record makes the next wait see a new toast, not the old one.
            org.robolectric.shadows.ShadowToast.reset();
        }
        // a failed pull steps page back, says so and stops the spinner; so does a reply of state "0"
        SwipyRefreshLayout srl = (SwipyRefreshLayout) flex.getChildAt(0);
        fake(null);
        drag(srl, 300);
        waitUntil(() -> "加载失败".equals(lastToast()));
        assertEquals(2, page.getInt(f));
        assertFalse(srl.isRefreshing());
        fake("{\"state\":\"0\"}");
        drag(srl, 300);
        waitUntil(() -> !srl.isRefreshing());
    }

    @Test
    public void missingTokenShowsErrorViewAndRetryLoads() throws Exception {
        // MainActivity before the first launch stored a token: the request is refused (403) without asking the server
        MainActivity main = start(MainActivity.class, new Intent());
        FrameLayout flex = (FrameLayout) main.findViewById(R.id.ocf_flexConFL);
        // The frame holds only the error view, and the change button stays gone until a load
        // succeeds.
        assertEquals(1, flex.getChildCount());
        View retry = flex.findViewById(R.id.buttonError);
        assertTrue(retry.isShown());
        assertEquals(View.GONE, main.findViewById(R.id.ocf_chgBtn).getVisibility());
        // the first launch's token arrives, then the user taps retry
        new AnonyALTask(main).goTask();
        // The anonymous-token task stores a token; the wait on the first-time flag makes sure it
        // is done before retry is tapped.
        waitUntil(() -> !DIApplication.isFirstTime());
        retry.performClick();
        shown(main);
        assertEquals(R.id.ocf_conFLP, flex.getChildAt(0).getId());
        assertEquals("保险行业概况", text(flex, R.id.itemCty_nameTV));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ocf_chgBtn).getVisibility());
    }

    @Test
    public void offlineErrorViewReloadsWhenOnline() throws Exception {
        firstLaunch();
        online(false);
        MainActivity main = start(MainActivity.class, new Intent());
        FrameLayout flex = (FrameLayout) main.findViewById(R.id.ocf_flexConFL);
        // The offline error view reloads through exception_button, which only works once the
        // network is back.
        View reload = flex.findViewById(R.id.exception_button);
        assertTrue(reload.isShown());
        online(true);
        reload.performClick();
        assertEquals(R.id.ocf_conFLP, shown(main).getChildAt(0).getId());
        // a pull offline after a load: reloading brings back the flip view, then the grid
        main.findViewById(R.id.ocf_chgBtn).performClick();
        online(false);
        // Pulling offline replaces the grid with the error view; its reload brings back the flip
        // view first, and the change button then restores the grid.
        drag(flex.getChildAt(0), 300);
        View again = flex.findViewById(R.id.exception_button);
        online(true);
        again.performClick();
        assertEquals(R.id.ocf_conFLP, flex.getChildAt(0).getId());
        main.findViewById(R.id.ocf_chgBtn).performClick();
        assertEquals(R.id.ocf_refSRL, flex.getChildAt(0).getId());
    }

    @Test
    public void openCoursePagerSkipAndErrorPanels() throws Exception {
        // no token yet: the exception panel with the error icon and no action button
        OpenCourseActivity a = start(OpenCourseActivity.class, new Intent());
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        // Without a token the content frame is hidden and the message reads as a load failure,
        // with buttonError gone.
        assertEquals(View.GONE, a.findViewById(R.id.openCou_conFL).getVisibility());
        assertEquals("加载失败", text(content, R.id.textViewMessage));
        assertEquals(View.GONE, content.findViewById(R.id.buttonError).getVisibility());

        firstLaunch();
        online(false);
        OpenCourseActivity b = start(OpenCourseActivity.class, new Intent());
        // The error box is the content view's second child; tapping it once the network is back
        // reloads and detaches it, so its parent becomes null.
        ViewGroup box = (ViewGroup) ((ViewGroup) b.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals("网络未连接，请检查网络", lastToast());
        assertEquals("网络未连接，请检查网络", text(box, R.id.textViewMessage));
        online(true);
        box.performClick();
        ViewPager pager = (ViewPager) b.findViewById(R.id.openCou_clipVP);
        waitUntil(() -> pager.getAdapter() != null);
        idle();
        assertNull(box.getParent());
        assertTrue(pager.isShown());
        // Ten courses load, and the first has no teacher, so it shows the placeholder text.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals("保险行业概况", text(pager.getChildAt(0), R.id.ocPager_titleTV));
        assertEquals("暂无", text(pager.getChildAt(0), R.id.ocPager_teacherTV));
        // Moving to item 2 and idling lets the pager lay out that page before its cover is tapped.
        pager.setCurrentItem(2);
        idle();
        View third = pager.getChildAt(2);
        assertEquals("公司与行业综述", text(third, R.id.ocPager_titleTV));
        third.findViewById(R.id.ocPager_coverIV).performClick();
        assertEquals("C003 OpenCourseFragment.clz", details());
        // Skip opens MainActivity and finishes only this screen, while the earlier instance a is
        // still running.
        b.findViewById(R.id.openCou_skipBtn).performClick();
        next(MainActivity.class);
        assertTrue(b.isFinishing());
        assertFalse(a.isFinishing());
    }
}
