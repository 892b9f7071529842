/*
 * Tests both update paths. Tapping the version row compares against update info and shows the
 * "升级提示" dialog. A signed-in start of MainActivity queries the backend version and shows "应用升级",
 * whose confirm button downloads an apk under the "下载中" progress dialog. `backend.setVersion(name,
 * code, forced)` decides what the server reports, and `resetVersion` puts back "1.0", 1, not
 * forced after each test so later tests are not affected. The downloaded apk is refused each time,
 * which appears as the "更新失败!" toast.
 */
package com.valroria.dlinsurance.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ui.activity.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The version row (pack.hx.updater, updateinfo.xml) and AppUtils.checkUpdate at start (/versionInfo, apk download). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends MainBase {

    @After
    public void resetVersion() {
        // Runs after each test so a raised or forced version is not left for the next one.
        backend.setVersion("1.0", 1, false);
    }

    /**
     * Depth-first search of a view tree for the first ProgressBar. It returns null when there is
     * none.
     */
    static ProgressBar bar(View v) {
        if (v instanceof ProgressBar) return (ProgressBar) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ProgressBar b = bar(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        return null;
    }

    /**
     * A button counts only if the dialog has it and it is VISIBLE.
     */
    static boolean hasButton(AlertDialog d, int which) {
        Button b = d.getButton(which);
        return b != null && b.getVisibility() == View.VISIBLE;
    }

    @Test
    public void versionRowComparesUpdateInfo() {
        MainActivity m = main();
        click(m, R.id.icp_versionLL);
        // `settle` waits real time while running the looper. With the same version no dialog may
        // appear within 1500 ms.
        settle(1500);
        assertNull(dialog("升级提示"));
        // Raising the version code from 1 to 2 is what makes the row offer an upgrade.
        backend.setVersion("1.1", 2, false);
        click(m, R.id.icp_versionLL);
        waitUntil(() -> dialog("升级提示") != null);
        AlertDialog d = dialog("升级提示");
        assertEquals("新版本修复了一些提示语，优化了UI。", String.valueOf(shadowOf(d).getMessage()));
        d.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(d.isShowing());
    }

    @Test
    public void newerVersionAtStartDownloadsAndRejectsForeignApk() {
        // The download needs mounted external storage to go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login("i8c");
        backend.setVersion("2.0", 2, false);
        main();
        waitUntil(() -> dialog("应用升级") != null);
        AlertDialog up = dialog("应用升级");
        assertEquals("新版本修复了一些问题。", String.valueOf(shadowOf(up).getMessage()));
        assertTrue(hasButton(up, Dialog.BUTTON_NEGATIVE));
        up.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(100);
        AlertDialog dl = dialog("下载中");
        // When the length is known the bar is determinate.
        assertFalse(bar(dl.getWindow().getDecorView()).isIndeterminate());
        // The toast marks the end of the download. The bar is left at 100 of 100 and the dialog is
        // dismissed.
        waitUntil(() -> "更新失败!".equals(lastToast()));
        ProgressBar bar = bar(dl.getWindow().getDecorView());
        assertEquals(100, bar.getMax());
        assertEquals(100, bar.getProgress());
        assertFalse(dl.isShowing());
    }

    /** An apk sent without a length (chunked): the progress dialog stays while it loads; one check, at its end. */
    @Test
    public void lengthlessDownloadChecksTheApkOnceAtItsEnd() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login("i8e");
        backend.setVersion("2.0", 2, false);
        main();
        waitUntil(() -> dialog("应用升级") != null);
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", x -> {
            // A response length of 0 makes the JDK server send the body chunked, without
            // Content-Length.
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write(new byte[4096]);
            x.getResponseBody().flush();
            // The handler stops after the first 4096 bytes until the test releases `rest`, so the
            // download stays half done.
            try { rest.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new RuntimeException(e); }
            x.getResponseBody().write(new byte[4096]);
            x.close();
        });
        fake.start();
        try {
            int toasts = ShadowToast.shownToastCount();
            // Only the click that starts the download sees the fake server. The `finally` block
            // points later requests back at the backend.
            System.setProperty("dlinsurance.server", "http://127.0.0.1:" + fake.getAddress().getPort());
            try {
                dialog("应用升级").getButton(Dialog.BUTTON_POSITIVE).performClick();
                idle(100);
            } finally {
                System.setProperty("dlinsurance.server", backend.url());
            }
            AlertDialog dl = dialog("下载中");
            // While the body is paused the dialog must still show and no toast may appear.
            // Together these show that no check ran before the end.
            settle(1500);
            assertTrue(dl.isShowing());
            assertEquals(toasts, ShadowToast.shownToastCount());
            rest.countDown();
            waitUntil(() -> "更新失败!".equals(lastToast()));
            settle(500);
            // Exactly one toast after the end, so the apk was checked once.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(100, bar(dl.getWindow().getDecorView()).getProgress());
            assertFalse(dl.isShowing());
        } finally {
            // Releasing the latch again unblocks a handler that may still be waiting, so `stop`
            // can finish.
            rest.countDown();
            fake.stop(0);
        }
    }

    /** Same version: no dialog; forced: only 升级 and no cancel; declined: no download. */
    @Test
    public void upgradeDialogOnlyForNewerAndForcedLeavesNoChoice() {
        // Under the default "1.0", code 1, the start check finds nothing newer.
        login("i8d");
        main();
        settle(1500);
        assertNull(dialog("应用升级"));
        backend.setVersion("2.0", 2, true);
        main();
        waitUntil(() -> dialog("应用升级") != null);
        AlertDialog forced = dialog("应用升级");
        assertFalse(hasButton(forced, Dialog.BUTTON_NEGATIVE));
        // A forced dialog has no cancel and back does not dismiss it.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        backend.setVersion("2.0", 2, false);
        main();
        // `dialog` returns the last one shown with that title, so this waits for a new dialog
        // instance.
        waitUntil(() -> dialog("应用升级") != forced);
        AlertDialog optional = dialog("应用升级");
        optional.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle(300);
        assertFalse(optional.isShowing());
        // Declining the optional upgrade starts no download.
        assertNull(dialog("下载中"));
    }
}
