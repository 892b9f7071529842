/*
 * Launches the app the way the home screen does and checks the first-launch path. The launcher
 * activity, found through the package manager, finishes. The first-run flag then clears, leaving
 * an anonymous session stored in preferences. The MainActivity it started opens on the Home tab,
 * and the test prints its three tab labels and info panel to standard output.
 */
package com.valroria.dlinsurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.ui.activity.MainActivity;
import com.valroria.dlinsurance.ui.fragment.OpenCourseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import pack.hx.helpers.androidUtils.PfsUtil;

/** The README's start: the manifest's launcher as the host starts it, the splash, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppTest {

    @Test
    public void launcherOpensMainActivityWithThreeTabs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity is looked up rather than named, so the test follows whichever activity the
        // manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // waitUntil keeps idling the main looper, so the splash's delayed work and its HTTP
        // answers run before this returns.
        waitUntil(splash::isFinishing);
        // first launch: the anonymous token and user are stored, and the flag turns false
        waitUntil(() -> !DIApplication.isFirstTime());
        assertNotNull(PfsUtil.readString("dyc_pfs", "access_token"));
        assertEquals("anonymous", PfsUtil.readString("user_pfs", "current_status"));
        assertEquals("0", PfsUtil.readString("user_pfs", "user_id"));

        // nextStarted takes the intent the splash fired off the queue, so a second call would not
        // return it again.
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        waitUntil(() -> true);
        // Robolectric's TabHost keeps the tab specs itself
        ShadowTabHost tabs = shadowOf((TabHost) main.findViewById(android.R.id.tabhost));
        System.out.println("MainActivity shows:");
        for (String tag : new String[] {"Home", "Recommend", "Privacy"}) {
            View indicator = shadowOf(tabs.getSpecByTag(tag)).getIndicatorAsView();
            System.out.println("  tab " + tag + ": " + ((TextView) indicator.findViewById(R.id.tab_contentTV)).getText());
        }
        // The Home tab is current, and the fragment stored under the same tag is an
        // OpenCourseFragment.
        assertEquals("Home", tabs.getCurrentTabSpec().getTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Home") instanceof OpenCourseFragment);
        System.out.println("  panel: " + ((TextView) main.findViewById(R.id.icp_nameTV)).getText()
                + ", " + ((TextView) main.findViewById(R.id.icp_versionTV)).getText()
                + ", cache " + ((TextView) main.findViewById(R.id.icp_clCacheTV)).getText());
        // The activity must still be running after setup rather than having closed itself.
        assertFalse(main.isFinishing());
    }
}
