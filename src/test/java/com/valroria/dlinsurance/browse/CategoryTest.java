/*
 * Tests the category tab of MainActivity, its per-status gate on tapping categories, the three
 * deeper category screens and the prefix filter they rely on. categories switches to the tab and
 * waits for the grid and its adapter. gate taps three fixed cells and records the toast shown or
 * the activity started, draining each started intent so the next tap is read cleanly. The
 * drill-down test feeds each level a Bundle of CourseCategory parcels built by bundle and follows
 * taps down to a leaf course list.
 */
package com.valroria.dlinsurance.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.CourseCategory;
import com.valroria.dlinsurance.ui.activity.CourseListActivity;
import com.valroria.dlinsurance.ui.activity.FourCategoryActivity;
import com.valroria.dlinsurance.ui.activity.LoginActivity;
import com.valroria.dlinsurance.ui.activity.MainActivity;
import com.valroria.dlinsurance.ui.activity.SearchActivity;
import com.valroria.dlinsurance.ui.activity.SecondaryCategoryActivity;
import com.valroria.dlinsurance.ui.activity.ThirdCategoryActivity;
import com.valroria.dlinsurance.ui.fragment.CourseCategoryFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pack.hx.helpers.androidUtils.PfsUtil;

/** CourseCategoryFragment (the second tab) with its status gate, and the sub-category drill-down. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends BrowseBase {
    /**
     * The values gate can return: an activity's simple name, or the toast for a user not logged
     * in, one not activated, or the placeholder cell.
     */
    static final String CTY = "CourseListActivity", NOT_LOGGED = "未登录!", NOT_ACTIVE = "未激活会员账号!", SOON = "敬请期待";

    static GridView categories(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Recommend");
        // Both the grid view and its adapter may arrive late, so the wait checks both before the
        // idle lets the layout finish.
        waitUntil(() -> main.findViewById(R.id.couCty_sortGV) != null && ((GridView) main.findViewById(R.id.couCty_sortGV)).getAdapter() != null);
        idle();
        return (GridView) main.findViewById(R.id.couCty_sortGV);
    }

    /** The cell's name has a height and lies inside the cell, where the user sees it. */
    static void nameInside(View cell) {
        View name = cell.findViewById(R.id.itemCty_nameTV);
        // A zero height or a bottom past the cell would mean the name is laid out but not visible.
        assertTrue(name.getHeight() > 0 && name.getBottom() <= cell.getHeight());
    }

    /** The grid positions 0 ("01"), 5 ("06") and 7 ("敬请期待"), tapped in turn. */
    static List<String> gate(GridView grid) {
        List<String> r = new ArrayList<>();
        for (int p : new int[] {0, 5, 7}) {
            r.add(tap(grid, p));
            // nextStarted removes the intent a tap started, so the next tap's peek sees only its
            // own start.
            nextStarted();
        }
        return r;
    }

    @Test
    public void categoriesGridGatesAndSearch() throws Exception {
        MainActivity main = firstLaunch();
        online(false);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Recommend");
        idle();
        // offline: a toast and the no-internet panel over the grid, without its button; a tap on the panel loads again
        assertEquals("网络未连接，请检查网络", lastToast());
        View grid0 = main.findViewById(R.id.couCty_sortGV), panel = main.findViewById(R.id.buttonError);
        // Neither the grid nor the panel's button is shown; the panel's parent is what takes the
        // retry tap below.
        assertFalse(grid0.isShown() || panel.isShown());
        online(true);
        ((View) panel.getParent()).performClick();
        GridView grid = categories(main);
        // The same grid view is reused after the reload, not replaced.
        assertTrue(grid0 == grid && grid.isShown());
        String[] names = {"保险基础", "人身保险", "财产保险", "营销技巧", "法律法规", "新人培训", "理赔实务", SOON};
        // Only six images exist, so i % 6 makes index 6 reuse image_c1 and index 7 reuse image_c2.
        int[] images = {R.mipmap.image_c1, R.mipmap.image_c2, R.mipmap.image_c3, R.mipmap.image_c4, R.mipmap.image_c5, R.mipmap.image_c6};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(names[i], text(cell, R.id.itemCty_nameTV));
            nameInside(cell);
            assertEquals(images[i % 6], shadowOf(((ImageView) cell.findViewById(R.id.itemCty_thumbIV)).getDrawable()).getCreatedFromResId());
        }
        // first launch: status "anonymous", only "06" opens its course list
        assertEquals(List.of(NOT_LOGGED, CTY, SOON), gate(grid));
        // gate already drained the earlier start of "06", so it is tapped again to read its
        // category parcel.
        tap(grid, 5);
        CourseCategory c = next(CourseListActivity.class).getParcelableExtra("category");
        assertEquals("06 新人培训", c.getSubjectionCode() + " " + c.getSubjectionNames());
        grid.getRootView().findViewById(R.id.couCol_searchIV).performClick();
        next(SearchActivity.class);
    }

    @Test
    public void statusGateFollowsLoginAndLogOff() throws Exception {
        login("i4a");
        // an expired token is renewed and the categories are fetched again
        PfsUtil.updatePfs("dyc_pfs", "access_token", "expired4");
        MainActivity main = start(MainActivity.class, new Intent());
        // a login of an account that is not activated writes "membership"
        assertEquals(List.of(NOT_ACTIVE, CTY, SOON), gate(categories(main)));
        // Logging off opens LoginActivity and finishes this screen, so a new MainActivity is
        // started to see the gate afterwards.
        main.findViewById(R.id.icp_logoffTV).performClick();
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        // log off writes "anonymous"
        assertEquals(List.of(NOT_LOGGED, CTY, SOON), gate(categories(start(MainActivity.class, new Intent()))));
    }

    static Intent bundle(String title, List<CourseCategory> items) {
        Bundle b = new Bundle();
        // The screens read the array under resultParcels and the title inside the dataBundleKey
        // bundle; the zero-length Parcelable array gives toArray the Parcelable[] type
        // putParcelableArray needs.
        b.putParcelableArray("resultParcels", items.toArray(new Parcelable[0]));
        b.putString("title", title);
        return new Intent().putExtra("dataBundleKey", b);
    }

    static GridView grid(AppCompatActivity a, int id, String title, String... names) {
        GridView g = (GridView) a.findViewById(id);
        assertEquals(title, a.getSupportActionBar().getTitle());
        assertEquals(names.length, g.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], text(g.getChildAt(i), R.id.itemCty_nameTV));
        // Only the first cell is checked for layout, since count and names were already matched.
        nameInside(g.getChildAt(0));
        return g;
    }

    static String leaf() {
        CourseCategory c = next(CourseListActivity.class).getParcelableExtra("category");
        return c.getSubjectionCode();
    }

    @Test
    public void subCategoryDrillDown() throws Exception {
        categories(firstLaunch());
        // The level-2 categories come from what the fragment loaded, so the categories call above
        // must finish first; filterByParentCode then picks the two under "06".
        List<CourseCategory> level2 = CourseCategoryFragment.getData().stream().filter(c -> c.getLevel() == 2).collect(Collectors.toList());
        SecondaryCategoryActivity sec = start(SecondaryCategoryActivity.class, bundle("新人培训", CourseCategoryFragment.filterByParentCode("06", level2)));
        GridView g2 = grid(sec, R.id.secCate_dataGV, "新人培训", "入职必修", "产品入门");
        // Cell 1 is a leaf and opens a course list, while cell 0 has children and opens the next
        // level, whose intent is passed straight to start.
        tap(g2, 1);
        assertEquals("0602", leaf());
        tap(g2, 0);
        ThirdCategoryActivity third = start(ThirdCategoryActivity.class, next(ThirdCategoryActivity.class));
        GridView g3 = grid(third, R.id.trdCate_dataGV, "入职必修", "公司与行业", "职业规范");
        tap(g3, 1);
        assertEquals("060102", leaf());
        tap(g3, 0);
        FourCategoryActivity four = start(FourCategoryActivity.class, next(FourCategoryActivity.class));
        tap(grid(four, R.id.forCate_dataGV, "公司与行业", "行业概况", "监管体系"), 1);
        assertEquals("06010102", leaf());
        // an empty array: "暂无分类" instead of the grid, on every level
        for (Class<? extends AppCompatActivity> cls : List.of(SecondaryCategoryActivity.class, ThirdCategoryActivity.class, FourCategoryActivity.class)) {
            AppCompatActivity a = start(cls, bundle("x", List.of()));
            assertTrue(a.findViewById(R.id.empty_conLL).isShown());
            assertEquals("暂无分类", text(a.findViewById(R.id.empty_conLL), R.id.textViewMessage));
        }
    }

    static List<String> children(String parent, String... codes) {
        // Only the subject code is set, since only codes matter to these assertions.
        List<CourseCategory> all = Stream.of(codes).map(code -> {
            CourseCategory c = new CourseCategory();
            c.setSubjectionCode(code);
            return c;
        }).collect(Collectors.toList());
        return CourseCategoryFragment.filterByParentCode(parent, all).stream().map(CourseCategory::getSubjectionCode).collect(Collectors.toList());
    }

    @Test
    public void filterByParentCodeMatchesTwoFourSixCharacterPrefixes() {
        // Matches keep input order and include the parent itself and each deeper code starting
        // with it: "06" keeps 06, 0601, 060101 and 06010102 but drops 01, 0101 and 07.
        assertEquals(List.of("06", "0601", "060101", "06010102"), children("06", "01", "06", "0101", "0601", "060101", "06010102", "07"));
        assertEquals(List.of("0601", "060101", "06010102"), children("0601", "0101", "0601", "0602", "060101", "06010102"));
        assertEquals(List.of("060101", "06010101"), children("060101", "010101", "060101", "060102", "06010101"));
        // A full eight-character code is accepted as a parent but yields an empty list, even when
        // the list holds that same code.
        assertEquals(List.of(), children("06010101", "06010101"));
        // Parent codes of odd length 1, 3 or 5 must throw IllegalArgumentException, and fail marks
        // any that return.
        for (String odd : new String[] {"0", "060", "06010"}) {
            try {
                children(odd, "06");
                fail(odd);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
