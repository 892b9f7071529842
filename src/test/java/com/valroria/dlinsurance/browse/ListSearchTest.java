/*
 * Tests the course list of one category with paging by pull-up, and the keyword search screen with
 * its result, empty and offline states. list builds the CourseCategory a list screen expects, and
 * pullUp scrolls to the last item before dragging so the pull counts as a load of more items. Both
 * tests begin with firstLaunch, so a token is stored before any request goes out.
 */
package com.valroria.dlinsurance.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.CourseCategory;
import com.valroria.dlinsurance.ui.activity.CourseListActivity;
import com.valroria.dlinsurance.ui.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pack.hx.widgets.swiperefresh.SwipyRefreshLayout;

/** CourseListActivity and SearchActivity. */
@RunWith(RobolectricTestRunner.class)
public class ListSearchTest extends BrowseBase {

    static CourseListActivity list(String code, String name) {
        CourseCategory c = new CourseCategory();
        c.setSubjectionCode(code);
        c.setSubjectionNames(name);
        // Two characters per level: "06" gives level 1 and "0302" gives level 2.
        c.setLevel(code.length() / 2);
        return start(CourseListActivity.class, new Intent().putExtra("category", c));
    }

    /** Scrolls the grid to its end and pulls up there. */
    static void pullUp(CourseListActivity a, GridView g) {
        // Selecting the last item puts the grid at its end, where a drag of -300 pixels is an
        // upward pull.
        g.setSelection(g.getCount() - 1);
        idle();
        drag(a.findViewById(R.id.couList_refSRL), -300);
    }

    @Test
    public void courseListPagesAndOpens() throws Exception {
        firstLaunch();
        CourseListActivity a = list("06", "新人培训");
        GridView g = (GridView) a.findViewById(R.id.couList_dataGV);
        waitUntil(() -> g.getAdapter() != null);
        idle();
        assertEquals("新人培训", a.getSupportActionBar().getTitle());
        assertEquals(10, g.getCount());
        assertEquals("保险行业概况", text(g.getChildAt(0), R.id.itemCL_nameTV));
        // a pull offline, then one the server fails: the spinner stops and page steps back each time
        online(false);
        pullUp(a, g);
        online(true);
        fake(null);
        pullUp(a, g);
        waitUntil(() -> !((SwipyRefreshLayout) a.findViewById(R.id.couList_refSRL)).isRefreshing());
        served();
        // After the offline and failed pulls, this pull still gets the next page, taking the count
        // from 10 to 11, which shows the page number stepped back both times.
        pullUp(a, g);
        waitUntil(() -> g.getCount() == 11);
        pullUp(a, g);
        // A fourth pull finds nothing more: the toast appears and the count stays 11.
        waitUntil(() -> "没有更多内容了".equals(lastToast()));
        assertEquals(11, g.getCount());
        tap(g, 10);
        // Item 10 is the course added by paging, and its details start carries
        // CourseListActivity.clz as passToWhere.
        assertEquals("C011 CourseListActivity.clz", details());

        CourseListActivity none = list("0302", "家庭财产保险");
        waitUntil(() -> none.findViewById(R.id.empty_conLL).isShown());
        assertEquals("暂无课程", text(none.findViewById(R.id.empty_conLL), R.id.textViewMessage));
        // With no courses, the empty panel replaces the refresh layout, which is hidden.
        assertFalse(none.findViewById(R.id.couList_refSRL).isShown());
    }

    @Test
    public void keywordSearchListsOrSaysNoResult() throws Exception {
        firstLaunch();
        SearchActivity s = start(SearchActivity.class, new Intent());
        EditText key = (EditText) s.findViewById(R.id.video_searchSV);
        ListView rows = (ListView) s.findViewById(R.id.video_searchLV);
        key.setText("产品入门");
        // The search is started by the keyboard's search action.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows.getAdapter() != null);
        idle();
        assertEquals(3, rows.getCount());
        assertEquals("产品入门：年金险", text(rows.getChildAt(2), R.id.clipList_titleTV));
        assertEquals("产品入门", text(rows.getChildAt(2), R.id.msgList_teacher_tv));
        tap(rows, 2);
        assertEquals("C009 PlayHistoryActivity.clz", details());
        // state "1" with no courses: the list empties too
        fake("{\"state\":\"1\",\"CourseList\":[]}");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows.getCount() == 0);
        served();

        key.setText("不存在的课程");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> s.findViewById(R.id.search_noResLL).isShown());
        assertEquals("没有找到相关课程", text(s.findViewById(R.id.search_noResLL), R.id.search_noResTV));
        assertFalse(rows.isShown());

        online(false);
        int toasts = ShadowToast.shownToastCount();
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Offline, the search shows exactly one toast and leaves the earlier no-result panel in
        // place.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("网络未连接，请检查网络", lastToast());
        assertTrue(s.findViewById(R.id.search_noResLL).isShown());
        online(true);
    }
}
