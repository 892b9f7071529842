/*
 * Robolectric tests for MainActivity's tabs, its DragLayout side panel and the privacy tab,
 * reached through the MainBase helpers. `login` stores a user, `main()` starts a fresh activity
 * and runs the main looper for 300 ms, and `click` does the same after each tap. The panel's state
 * is read from the translation of DragLayout child 1, which is 0 when closed and about 192 when
 * open, and from the visibility of child 0. Preference values written by one activity carry over
 * to the next `main()` call in the same test, which is how restoring and logging off are checked.
 */
package com.valroria.dlinsurance.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.dbs.UserInfo;
import com.valroria.dlinsurance.ui.activity.*;
import com.valroria.dlinsurance.ui.activity.user.PersonalInfoEditActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.widgets.dragview.DragLayout;

/** MainActivity's tabs, side panel (DragLayout) and its actions, PrivacyFragment. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainBase {

    /**
     * Translation X of the layer the panel uncovers. The tests treat 0 as closed and 192 as open,
     * with a tolerance of 1.
     */
    static float shift(MainActivity m) {
        return m.main_dragLayout.getChildAt(1).getTranslationX();
    }

    /**
     * The event has down time 0, a fixed y of 200 and no meta state, so only the action and x
     * change between steps of a gesture.
     */
    static void touch(DragLayout d, int action, float x) {
        d.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 200, 0));
    }

    /**
     * Takes the next started intent and checks that every bit in `flags` is set on it, so passing
     * 0 checks no flags. It returns the component name without the package prefix, for example
     * ".ui.activity.LoginActivity".
     */
    static String started(int flags) {
        Intent i = nextStarted();
        assertEquals(flags, i.getFlags() & flags);
        return i.getComponent().getShortClassName();
    }

    static TabHost tabs(MainActivity m) {
        return (TabHost) m.findViewById(android.R.id.tabhost);
    }

    @Test
    public void storedUserInPanelAndPrivacyTab() {
        login("i8a");
        MainActivity m = main();
        assertEquals("i8a", text(m, R.id.icp_nameTV));
        assertEquals("退出登录", text(m, R.id.icp_logoffTV));
        assertEquals("V1.0", text(m, R.id.icp_versionTV));
        DragLayout d = m.main_dragLayout;
        // The slide button opens the panel to the 192 offset and shows child 0.
        click(m, R.id.ocf_slideBtn);
        assertEquals(192f, shift(m), 1);
        assertEquals(View.VISIBLE, d.getChildAt(0).getVisibility());
        // A tap at x=250 lands on the uncovered content to the right of the 192 offset. It closes
        // the panel and makes child 0 INVISIBLE.
        touch(d, MotionEvent.ACTION_DOWN, 250);
        touch(d, MotionEvent.ACTION_UP, 250);
        idle(500);
        assertEquals(0f, shift(m), 1);
        assertEquals(View.INVISIBLE, d.getChildAt(0).getVisibility());
        // A rightward drag of 150 px (from 10 to 160) settles fully open at 192, not at the
        // finger's 160.
        touch(d, MotionEvent.ACTION_DOWN, 10);
        touch(d, MotionEvent.ACTION_MOVE, 60);
        touch(d, MotionEvent.ACTION_MOVE, 160);
        touch(d, MotionEvent.ACTION_UP, 160);
        idle(500);
        assertEquals(192f, shift(m), 1);
        // The panel avatar opens PersonalInfoEditActivity and passes the stored user as a
        // serializable "UserInfo" extra.
        click(m, R.id.icp_avaCIV);
        Intent edit = nextStarted();
        assertEquals(PersonalInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("i8a", ((UserInfo) edit.getSerializableExtra("UserInfo")).getUserAccount());

        // Tab index 2 holds the privacy fragment's views, which are the `pcy_*` ids.
        tabs(m).setCurrentTab(2);
        idle(300);
        assertEquals("i8a", text(m, R.id.pcy_nameTV));
        assertEquals("瑞禾财产保险股份有限公司", text(m, R.id.pcy_firmTV));
        // For this user the activation icon is built from the "off" mipmap resource.
        assertEquals(R.mipmap.activation_off, shadowOf(((ImageView) m.findViewById(R.id.pcy_isActivated)).getDrawable()).getCreatedFromResId());
        ListView opts = (ListView) m.findViewById(R.id.pcy_optsLV);
        assertEquals(5, opts.getAdapter().getCount());
        click(m, R.id.pcy_isActivated);
        assertEquals(".ui.activity.ActivatedActivity", started(0));
        click(m, R.id.pcy_infoLL);
        assertEquals(".ui.activity.user.PersonalInfoEditActivity", started(0));
    }

    /** Never logged in, then logged off (has_been_logged true, user_id "0"): both lead to LoginActivity and tab 0. */
    @Test
    public void signedOutPanelStates() {
        MainActivity m = main();
        assertEquals("未登录", text(m, R.id.icp_nameTV));
        assertEquals("登录", text(m, R.id.icp_logoffTV));
        tabs(m).setCurrentTab(2);
        idle(300);
        assertEquals("未登录", text(m, R.id.pcy_nameTV));
        // While signed out the info row starts nothing, so `nextStarted()` is null.
        click(m, R.id.pcy_infoLL);
        assertNull(nextStarted());
        // While signed out the privacy avatar opens the side panel instead of the edit screen.
        click(m, R.id.pcy_avaIV);
        assertEquals(192f, shift(m), 1);
        // Tapping the name opens LoginActivity and switches back to tab 0, but the panel stays
        // open.
        click(m, R.id.icp_nameTV);
        assertEquals(".ui.activity.LoginActivity", started(0));
        assertEquals(0, tabs(m).getCurrentTab());
        assertEquals(192f, shift(m), 1);

        // These preferences are the logged-off state, as `panelActions` shows after a log off.
        // Here the log off row also leads to login, but it closes the panel.
        PfsUtil.updatePfs("dyc_pfs", "has_been_logged", true);
        PfsUtil.updatePfs("user_pfs", "user_id", "0");
        m = main();
        assertEquals("未登录", text(m, R.id.icp_nameTV));
        assertEquals("登录", text(m, R.id.icp_logoffTV));
        tabs(m).setCurrentTab(2);
        idle(300);
        click(m, R.id.pcy_avaIV);
        assertEquals(192f, shift(m), 1);
        click(m, R.id.icp_logoffTV);
        assertEquals(".ui.activity.LoginActivity", started(0));
        assertEquals(0, tabs(m).getCurrentTab());
        assertEquals(0f, shift(m), 1);
    }

    @Test
    public void panelActions() throws Exception {
        login("i8b");
        // 3072 zero bytes in the cache directory are shown as "3.0KB" (3072 / 1024).
        File junk = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "junk.tmp");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[3072]);
        }
        MainActivity m = main();
        assertEquals("3.0KB", text(m, R.id.icp_clCacheTV));
        click(m, R.id.icp_clCacheLL);
        // After clearing, the size text is rebuilt as "0.0Byte" and the file is gone.
        assertEquals("0.0Byte", text(m, R.id.icp_clCacheTV));
        assertEquals("缓存清除完成", lastToast());
        assertFalse(junk.exists());
        // the open panel shows each row's value inside the part the content uncovers, and a tap on the switch turns it
        click(m, R.id.ocf_slideBtn);
        // Each view must be laid out (width above 0) and end left of the content's offset, which
        // means it is visible. After the loop `swc` holds the window centre of the last id, the
        // wifi switch.
        int[] swc = null;
        for (int id : new int[] {R.id.icp_clCacheTV, R.id.icp_versionTV, R.id.icp_wifiSwc}) {
            View v = m.findViewById(id);
            swc = new int[2];
            v.getLocationInWindow(swc);
            assertTrue(v.getWidth() > 0 && swc[0] + v.getWidth() <= shift(m));
            swc[0] += v.getWidth() / 2;
            swc[1] += v.getHeight() / 2;
        }
        long t = SystemClock.uptimeMillis();
        // The DOWN/UP pair goes through the decor view's hit testing at the switch centre rather
        // than `performClick`. This proves the switch can be reached while the panel is open.
        m.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, swc[0], swc[1], 0));
        m.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, swc[0], swc[1], 0));
        idle(300);
        assertTrue(PfsUtil.readBoolean("sys_pfs", "is_under_wifi_watch"));
        click(m, R.id.icp_aboutLL);
        assertEquals(".ui.activity.AboutActivity", started(0));
        click(m, R.id.icp_feedbackLL);
        assertEquals(".ui.activity.FeedBackActivity", started(0));
        click(m, R.id.icp_logoffTV);
        // Logging off while signed in starts login with NEW_TASK and CLEAR_TASK and finishes this
        // activity. It also resets the stored user to the "0"/"anonymous" values with
        // `has_been_logged` false.
        assertEquals(".ui.activity.LoginActivity", started(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(m.isFinishing());
        assertEquals("0", PfsUtil.readString("user_pfs", "user_id"));
        assertEquals("anonymous", PfsUtil.readString("user_pfs", "user_account"));
        assertEquals("anonymous", PfsUtil.readString("user_pfs", "current_status"));
        assertFalse(PfsUtil.readBoolean("dyc_pfs", "has_been_logged"));
        assertEquals("未登录", text(main(), R.id.icp_nameTV));
    }

    @Test
    public void wifiSwitchRestoredFromPreferences() {
        // With fresh preferences the switch starts unchecked. Each click persists its state, and
        // each new `main()` reads it back.
        CompoundButton swc = (CompoundButton) main().findViewById(R.id.icp_wifiSwc);
        assertFalse(swc.isChecked());
        swc.performClick();
        swc = (CompoundButton) main().findViewById(R.id.icp_wifiSwc);
        assertTrue(swc.isChecked());
        swc.performClick();
        assertFalse(PfsUtil.readBoolean("sys_pfs", "is_under_wifi_watch"));
        assertFalse(((CompoundButton) main().findViewById(R.id.icp_wifiSwc)).isChecked());
    }

    @Test
    public void backTwiceWithin2500msExits() {
        MainActivity m = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // other keys get the default handling, which leaves the volume keys to the system
        assertFalse(m.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first back press only shows the exit toast.
        m.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", lastToast());
        // 2600 ms is past the 2500 ms window, so the next press counts as a first press again.
        idle(2600);
        m.dispatchKeyEvent(back);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // This press comes 2400 ms after the previous one, which is inside the window. The process
        // is killed rather than the activity being finished.
        idle(2400);
        m.dispatchKeyEvent(back);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(m.isFinishing());
    }
}
