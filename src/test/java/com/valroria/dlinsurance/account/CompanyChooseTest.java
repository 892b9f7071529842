/*
 * Drives CompanyChooseActivity against the backend: paging the firm list by pulling its
 * SwipyRefreshLayout, searching by keyword, and returning a picked firm. It also covers the
 * offline, failed-request and empty-category screens. Each test stores an anonymous token, opens
 * the activity with a FIRM_IDX extra, fakes drags with pull and polls the row count while the main
 * looper runs.
 */
package com.valroria.dlinsurance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.FirmAllInfo;
import com.valroria.dlinsurance.ui.activity.user.CompanyChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pack.hx.widgets.swiperefresh.SwipyRefreshLayout;

/** CompanyChooseActivity ("FIRM_IDX"). */
@RunWith(RobolectricTestRunner.class)
public class CompanyChooseTest extends AccountBase {

    static CompanyChooseActivity open(String idx) {
        return start(CompanyChooseActivity.class, new Intent(RuntimeEnvironment.getApplication(), CompanyChooseActivity.class).putExtra("FIRM_IDX", idx));
    }

    static int rows(ListView list) {
        // A null adapter counts as 0 rows, so waits can poll this before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A drag of dy pixels. */
    static void pull(SwipyRefreshLayout l, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy < 0 ? l.getHeight() - 10 : 10;
        // The four events share one down time: DOWN at y, MOVEs to y+dy/2 and y+dy, then UP at
        // y+dy (action codes 0, 2, 2, 1). For dy = -300 the layout measures dy = -300 at release
        // against its trigger.
        for (int i = 0; i < 4; i++)
            l.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? 0 : i == 3 ? 1 : 2, 50, y + dy * Math.min(i, 2) / 2, 0));
    }

    @Test
    public void pagesPullsSearchAndPickReturnsFirm() {
        anonymousToken();
        CompanyChooseActivity cc = open("0");
        ListView list = (ListView) cc.findViewById(R.id.cpyChs_dataLV);
        SwipyRefreshLayout spl = (SwipyRefreshLayout) cc.findViewById(R.id.cpyChs_refreshSPL);
        waitUntil(() -> rows(list) == 10);
        // Selecting the last of the 10 rows leaves the list unable to scroll down, which the
        // layout requires before a pull up counts as BOTTOM.
        list.setSelection(9);
        idle();
        pull(spl, -300);
        // The flag is set on release, before the next page arrives, and is back to false once the
        // 2 extra rows are in.
        assertTrue(spl.isRefreshing());
        waitUntil(() -> rows(list) == 12);
        assertFalse(spl.isRefreshing());
        list.setSelection(0);
        // Back at the top, a pull down is answered only with a toast, and row 12 is still firm
        // F012.
        assertEquals("没有更多内容了", toast(() -> pull(spl, 300)));
        assertEquals("F012", ((FirmAllInfo) list.getAdapter().getItem(11)).getId());
        assertEquals("请输入关键字再搜索", click(cc, R.id.cpyChs_searchBtn));
        type(cc, R.id.cpyChs_keyET, "青岚");
        tap(cc, R.id.cpyChs_searchBtn);
        waitUntil(() -> rows(list) == 1);
        // a pull after a search keeps to its keyword
        assertEquals("没有更多内容了", toast(() -> pull(spl, -300)));
        assertEquals(1, rows(list));
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("青岚财产保险有限公司", row.getText().toString());
        // Tapping the row finishes the activity with result code 400 and the chosen FirmAllInfo,
        // id F002, as its Parcelable extra.
        list.performItemClick(row, 0, 0);
        assertTrue(cc.isFinishing());
        assertEquals(400, shadowOf(cc).getResultCode());
        assertEquals("F002", ((FirmAllInfo) shadowOf(cc).getResultIntent().getParcelableExtra("FirmAllInfo")).getId());
    }

    @Test
    public void noNetworkPanelRetryAndTypeWithoutCompanies() throws Exception {
        anonymousToken();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored for the retry.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        CompanyChooseActivity cc = open("1");
        // Opened offline, the error panel replaces the list area, and its retry button only shows
        // a toast while still offline.
        assertEquals(View.VISIBLE, cc.findViewById(R.id.netErr_conLL).getVisibility());
        assertEquals(View.GONE, cc.findViewById(R.id.cpyChs_frontLL).getVisibility());
        assertEquals("网络未连接，请检查网络", click(cc, R.id.buttonError));
        shadowOf(cm).setActiveNetworkInfo(net);
        tap(cc, R.id.buttonError);
        ListView list = (ListView) cc.findViewById(R.id.cpyChs_dataLV);
        waitUntil(() -> rows(list) == 3);
        assertEquals(View.GONE, cc.findViewById(R.id.netErr_conLL).getVisibility());
        // a pull offline, then retry: page 1 again in place of the rows listed
        SwipyRefreshLayout spl = (SwipyRefreshLayout) cc.findViewById(R.id.cpyChs_refreshSPL);
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(spl, -300);
        shadowOf(cm).setActiveNetworkInfo(net);
        tap(cc, R.id.buttonError);
        long end = System.currentTimeMillis() + 2000;
        // There is no change to wait for, so the looper runs for a fixed 2 seconds before the
        // count is checked.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(3, rows(list));
        // a pull the server fails stops the spinner
        fake(null);
        pull(spl, -300);
        waitUntil(() -> !spl.isRefreshing());
        ViewGroup content = (ViewGroup) open("2").findViewById(android.R.id.content);
        // Category 2 has no firms: a second content child holding the message appears, and the
        // first is hidden.
        waitUntil(() -> content.getChildCount() == 2);
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals("该从业类型暂无公司", ((TextView) content.getChildAt(1).findViewById(R.id.textViewMessage)).getText().toString());
    }
}
