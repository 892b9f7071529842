/*
 * Robolectric tests of course downloads. In each test a PolyvService is created, and downloads are
 * driven by posting events on the BusProvider bus or by seeding rows straight into the
 * application's DBService. Results are read back from the download table, from files in the Polyv
 * download directory, and from the rows DownloadManagerActivity lays out. The manager refreshes
 * its rows on a poll, so tests advance the main looper (idle(600)) before reading buttons whose
 * state changed. The remaining tests cover DBService's status and percent columns, the service's
 * progress listener and DownloadStack's ordering.
 */
package com.valroria.dlinsurance.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.VideoView;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.events.BusProvider;
import com.valroria.dlinsurance.ctrl.events.DownloadEvent;
import com.valroria.dlinsurance.obj.data.SingleCourseDetail;
import com.valroria.dlinsurance.obj.polyv.DownloadInfo;
import com.valroria.dlinsurance.obj.polyv.DownloadTask;
import com.valroria.dlinsurance.pj.AppCts;
import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.ui.activity.DownloadManagerActivity;
import com.valroria.dlinsurance.ui.activity.DownloadManagerActivity.DownloadStack;
import com.valroria.dlinsurance.ui.activity.FullVideoActivity;
import com.valroria.dlinsurance.ui.activity.MainActivity;
import com.valroria.dlinsurance.ui.br.DownloadTaskBR;
import com.valroria.dlinsurance.ui.cp.DBOpenHelper;
import com.valroria.dlinsurance.ui.service.DBService;
import com.valroria.dlinsurance.ui.service.PolyvService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

/** Downloads: DownloadEvent -> PolyvService -> download rows and files; the download manager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends CourseSteps {
    /**
     * This controller is created before each test and destroyed after it, so every test gets its
     * own PolyvService.
     */
    private ServiceController<PolyvService> service;
    /**
     * This is the application's DBService, which holds the same download rows that the service and
     * the manager read and write.
     */
    private DBService db;

    @Before
    public void startService() {
        service = Robolectric.buildService(PolyvService.class).create();
        db = ((DIApplication) RuntimeEnvironment.getApplication()).getDbService();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /** The rows as "vid percent STATUS". */
    private String table() {
        List<String> out = new ArrayList<>();
        // Rows come out in the order getDownloadFiles returns them. A seeded WAITING row reads,
        // for example, "vid006_f 0 WAITING".
        for (DownloadInfo i : db.getDownloadFiles()) out.add(i.getVid() + " " + i.getPercent() + " " + i.getStatus());
        return String.join(", ", out);
    }

    private static File file(String name) {
        // Files are named by the vid's part before the underscore plus the bit rate: vid002_b at
        // rate 1 gives vid002_1.mp4, and vid006_f at rate 2 gives vid006_2.mp4.
        return new File(PolyvSDKClient.getInstance().getDownloadDir(), name);
    }

    /** Privacy tab, option 5 (下载), as a user reaches the manager. */
    private static DownloadManagerActivity manager() {
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle(10);
        // Tab index 2 must be selected, and the looper idled, before the options list exists and
        // can take the item click at position 4.
        shadowOf((ListView) main.findViewById(R.id.pcy_optsLV)).performItemClick(4);
        return start(DownloadManagerActivity.class, nextStarted());
    }

    private static List<String> shown(DownloadManagerActivity m, int id) {
        // The looper is idled first so pending layout and poll updates reach the views. Only the
        // rows the ListView has laid out as children are read, unlike rows(), which asks the
        // adapter for every position.
        idle(20);
        ListView lv = (ListView) m.findViewById(R.id.dl_dataLV);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) out.add(text(lv.getChildAt(i).findViewById(id)));
        return out;
    }

    private static View button(DownloadManagerActivity m, int row) {
        // The row's button, read from the visible child at that index, so after scrolling, index 0
        // is the first visible row.
        return ((ListView) m.findViewById(R.id.dl_dataLV)).getChildAt(row).findViewById(R.id.itemDL_delBtn);
    }

    private static DownloadInfo info(String vid, String title, DownloadInfo.Status status, int bitRate) {
        // Every seeded row has the same duration text and the same 100 passed to the constructor.
        // The vid, title, status and bit rate tell the rows apart.
        DownloadInfo i = new DownloadInfo(vid, "00:01:00", 100, bitRate);
        i.setTitle(title);
        i.setStatus(status);
        return i;
    }

    private static void network(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When on is true this is a connected wifi NetworkInfo; when false it is null, which
        // leaves no active network.
        NetworkInfo wifi = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The connectivity broadcast lets the app's receivers react, and the 10 ms idle runs them
        // before the caller reads the table.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
    }

    @Test
    public void downloadsFromDetailsFillTheManagerAndPlayOffline() {
        login("i5d");
        // Before any download the manager shows the empty message in place of the list.
        assertEquals("没有下载", text(manager(), R.id.textViewMessage));
        for (String code : new String[] {"C001", "C002"}) {
            details(code).findViewById(R.id.couDtl_downloadBtn).performClick();
            assertEquals("下载开始...", lastToast());
        }
        // a download that fails: a clip the video server does not have
        SingleCourseDetail lost = new SingleCourseDetail();
        lost.setClipId("vid999_z");
        lost.setCourseName("无此视频");
        // A download event is posted directly for a clip the video server lacks, next to the two
        // started from the details screens.
        BusProvider.gainBus().post(new DownloadEvent(DownloadEvent.DownloadType.DOWNLOAD, RuntimeEnvironment.getApplication(), lost));
        // The two real clips end at 100 DOWNLOADED. The missing one stays at 0 and becomes FAILED,
        // and no file is written for it.
        waitUntil(() -> table().equals("vid001_a 100 DOWNLOADED, vid002_b 100 DOWNLOADED, vid999_z 0 FAILED"));
        assertEquals(20480, file("vid001_1.mp4").length());
        assertEquals(22528, file("vid002_1.mp4").length());
        assertFalse(file("vid999_1.mp4").exists());

        DownloadManagerActivity m = manager();
        assertEquals(Arrays.asList("保险行业概况", "保险监管体系入门", "无此视频"), shown(m, R.id.itemDL_titleTV));
        assertEquals(Arrays.asList("100%", "100%", "0%"), shown(m, R.id.itemDL_pctTV));
        // In this run the downloaded rows offer 打开 and the failed row offers 删除.
        assertEquals(Arrays.asList("打开", "打开", "删除"), shown(m, R.id.itemDL_delBtn));
        // open: the offline file built from the vid, played by FullVideoActivity
        button(m, 1).performClick();
        Intent play = nextStarted();
        // The path is built from the vid and bit rate, and OFFLINE makes FullVideoActivity set a
        // file path instead of a stream URI.
        assertEquals(file("vid002_1.mp4").getPath(), play.getStringExtra("path"));
        assertEquals("vid002_b", play.getStringExtra("clipId"));
        assertEquals(AppCts.PlayAction.OFFLINE, play.getSerializableExtra("offline"));
        VideoView vv = (VideoView) start(FullVideoActivity.class, play).findViewById(R.id.fullVideo_VV);
        assertEquals(file("vid002_1.mp4").getPath(), shadowOf(vv).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(vv).getCurrentVideoState());
    }

    @Test
    public void managerCancelsMarksFailedWithoutNetworkAndRetries() {
        login("i5f");
        db.addDownloadFile(info("vid003_c", "三", DownloadInfo.Status.DOWNLOADING, 1));
        db.addDownloadFile(info("vid004_d", "四", DownloadInfo.Status.DOWNLOADING, 1));
        db.addDownloadFile(info("vid005_e", "五", DownloadInfo.Status.DOWNLOADED, 1));
        DownloadManagerActivity m = start(DownloadManagerActivity.class, new Intent());
        // No download is running for these seeded rows. The 600 ms idle lets the manager's poll
        // bind their buttons.
        idle(600);
        assertEquals(Arrays.asList("取消", "取消", "打开"), shown(m, R.id.itemDL_delBtn));
        button(m, 2).performClick();
        // This DOWNLOADED row has no file on disk, so opening it only shows a toast.
        assertEquals("文件不存在", lastToast());
        button(m, 0).performClick();
        // 取消 on the first row deletes the vid003_c row from the table, and the list shrinks to the
        // two rows left.
        assertEquals("vid004_d 0 DOWNLOADING, vid005_e 0 DOWNLOADED", table());
        assertEquals(Arrays.asList("四", "五"), shown(m, R.id.itemDL_titleTV));
        network(false);
        // Losing the network turns the DOWNLOADING row into FAILED at once, with its percent
        // unchanged.
        assertEquals("vid004_d 0 FAILED, vid005_e 0 DOWNLOADED", table());
        idle(600);
        assertEquals(Arrays.asList("重试", "打开"), shown(m, R.id.itemDL_delBtn));
        button(m, 0).performClick();
        assertEquals("网络未连接，请检查网络", lastToast());
        // While offline, 重试 shows a toast and leaves the row as FAILED.
        assertEquals("vid004_d 0 FAILED, vid005_e 0 DOWNLOADED", table());
        network(true);
        button(m, 0).performClick();
        waitUntil(() -> table().equals("vid004_d 100 DOWNLOADED, vid005_e 0 DOWNLOADED"));
        assertTrue(file("vid004_1.mp4").exists());
        // The retry downloads vid004_d only. The cancelled vid003_c never gets a file.
        assertFalse(file("vid003_1.mp4").exists());
        idle(600);
        assertEquals(Arrays.asList("打开", "打开"), shown(m, R.id.itemDL_delBtn));
        // opened with a row that failed meanwhile and no download running: the row offers 重试, which downloads again,
        // its own clip even after the finished row above it is deleted by long press and 删除
        db.deleteDownloadFile(info("vid005_e", "五", DownloadInfo.Status.DOWNLOADED, 1));
        db.addDownloadFile(info("vid003_c", "三", DownloadInfo.Status.FAILED, 1));
        DownloadManagerActivity again = start(DownloadManagerActivity.class, new Intent());
        idle(600);
        assertEquals(Arrays.asList("打开", "重试"), shown(again, R.id.itemDL_delBtn));
        ((ListView) again.findViewById(R.id.dl_dataLV)).getChildAt(0).findViewById(R.id.itemDl_conLL).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(600);
        assertEquals("文件删除成功", lastToast());
        assertEquals(Arrays.asList("重试"), shown(again, R.id.itemDL_delBtn));
        button(again, 0).performClick();
        // After the row above it is deleted, the remaining row moves to index 0, and its 重试 still
        // fetches vid003_c (18432 bytes), not vid004_d.
        waitUntil(() -> table().equals("vid003_c 100 DOWNLOADED"));
        assertEquals(18432, file("vid003_1.mp4").length());
        assertFalse(file("vid004_1.mp4").exists());
    }

    @Test
    public void cancellingARowLeavesTheNextRowOnItsOwnClip() {
        db.addDownloadFile(info("vid003_c", "三", DownloadInfo.Status.DOWNLOADING, 1));
        db.addDownloadFile(info("vid004_d", "四", DownloadInfo.Status.FAILED, 1));
        DownloadManagerActivity m = start(DownloadManagerActivity.class, new Intent());
        // No login happens in this test. The FAILED row shows 删除 at first.
        assertEquals(Arrays.asList("取消", "删除"), shown(m, R.id.itemDL_delBtn));
        // 取消 on the first row; the row that moves up retries its own clip
        button(m, 0).performClick();
        idle(600);
        assertEquals(Arrays.asList("重试"), shown(m, R.id.itemDL_delBtn));
        button(m, 0).performClick();
        waitUntil(() -> table().equals("vid004_d 100 DOWNLOADED"));
        // The retry fetches vid004_d's own 24576 bytes, and no file appears for the cancelled
        // vid003_c.
        assertEquals(24576, file("vid004_1.mp4").length());
        assertFalse(file("vid003_1.mp4").exists());
    }

    @Test
    public void scrolledRowsKeepTheirOwnButtonsAndCancelTheirOwnRow() {
        // Eight DOWNLOADED rows, vid010_x to vid017_x, plus four in other states make 12 rows. The
        // 12 scrolls of 100 px bring the last four into view.
        for (int i = 10; i < 18; i++) db.addDownloadFile(info("vid0" + i + "_x", "已下载" + i, DownloadInfo.Status.DOWNLOADED, 1));
        db.addDownloadFile(info("vid020_p", "暂停", DownloadInfo.Status.PAUSE, 1));
        db.addDownloadFile(info("vid021_s", "停止", DownloadInfo.Status.STOP, 1));
        db.addDownloadFile(info("vid022_f", "失败", DownloadInfo.Status.FAILED, 1));
        db.addDownloadFile(info("vid023_w", "等待", DownloadInfo.Status.WAITING, 1));
        DownloadManagerActivity m = start(DownloadManagerActivity.class, new Intent());
        ListView lv = (ListView) m.findViewById(R.id.dl_dataLV);
        for (int i = 0; i < 12; i++) lv.scrollListBy(100);
        // the last rows are drawn in the views of downloaded rows scrolled away
        assertEquals(Arrays.asList("暂停", "停止", "失败", "等待"), shown(m, R.id.itemDL_titleTV));
        assertEquals(Arrays.asList("删除", "删除", "删除", "删除"), shown(m, R.id.itemDL_delBtn));
        for (int row = 0; row < 4; row++) {
            // performClick returns false when no click listener is set, so the PAUSE, STOP and
            // FAILED rows have no button action here, and no row has a long-click action.
            if (row < 3) assertFalse(button(m, row).performClick());
            assertFalse(lv.getChildAt(row).findViewById(R.id.itemDl_conLL).performLongClick());
        }
        button(m, 3).performClick();
        assertFalse(table().contains("vid023_w"));
        // Only the WAITING row's 删除 acted, leaving 12 - 1 = 11 rows.
        assertEquals(11, db.getDownloadFiles().size());
    }

    @Test
    public void downloadedRowAtAnotherBitRateOpensAndDeletesItsOwnFile() throws Exception {
        db.addDownloadFile(info("vid006_f", "六", DownloadInfo.Status.DOWNLOADED, 2));
        db.addDownloadFile(info("vid003_c", "三", DownloadInfo.Status.FAILED, 1));
        file("vid006_2.mp4").getParentFile().mkdirs();
        Files.write(file("vid006_2.mp4").toPath(), new byte[] {1, 2});
        DownloadManagerActivity m = start(DownloadManagerActivity.class, new Intent());
        assertEquals(Arrays.asList("打开", "删除"), shown(m, R.id.itemDL_delBtn));
        button(m, 0).performClick();
        // Opening a rate-2 row uses the file name built with rate 2, not rate 1.
        assertEquals(file("vid006_2.mp4").getPath(), nextStarted().getStringExtra("path"));
        // the running poll binds the button again
        idle(600);
        // After the poll rebinds the rows, the FAILED row shows 重试, and the first button still
        // opens its own file.
        assertEquals(Arrays.asList("打开", "重试"), shown(m, R.id.itemDL_delBtn));
        button(m, 0).performClick();
        assertEquals(file("vid006_2.mp4").getPath(), nextStarted().getStringExtra("path"));
        ((ListView) m.findViewById(R.id.dl_dataLV)).getChildAt(0).findViewById(R.id.itemDl_conLL).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(20);
        assertEquals("文件删除成功", lastToast());
        // Deleting by long press removes both the rate-2 file and its row, leaving only the FAILED
        // row.
        assertFalse(file("vid006_2.mp4").exists());
        assertEquals("vid003_c 0 FAILED", table());
    }

    @Test
    public void dbServiceWritesAndReadsStatusCodesPercentAndRows() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadInfo.Status[] all = DownloadInfo.Status.values();
        // One row per status, with vid "v<ordinal>_x" and the status name as title, added in
        // ordinal order.
        for (DownloadInfo.Status s : all) db.addDownloadFile(info("v" + s.ordinal() + "_x", s.name(), s, 1));
        DBOpenHelper helper = new DBOpenHelper(app, 1);
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT status FROM download", null);
        // Read raw from the table, the status column of each row equals its ordinal: the first row
        // holds 0, the next 1, and so on.
        for (int i = 0; c.moveToNext(); i++) assertEquals(i, c.getInt(0));
        c.close();
        helper.close();
        List<DownloadInfo> read = db.getDownloadFiles();
        for (int i = 0; i < all.length; i++) assertEquals(all[i], read.get(i).getStatus());
        // percent and status go to the bit-rate-1 row of the vid only
        DownloadInfo v1rate2 = info("v1_x", "DOWNLOADING", DownloadInfo.Status.DOWNLOADING, 2);
        db.addDownloadFile(v1rate2);
        db.updatePercent("v1_x", 42);
        // Both calls name only the vid, so they change the rate-1 row v1_x at index 1. Status code
        // 6 reads back as FAILED.
        db.updateStatus("v1_x", 1, 6);
        // Updating by DownloadInfo reaches the rate-2 row appended last, at index 7, and leaves
        // its DOWNLOADING status alone.
        db.updatePercent(v1rate2, 7);
        read = db.getDownloadFiles();
        assertEquals(42, read.get(1).getPercent());
        assertEquals(DownloadInfo.Status.FAILED, read.get(1).getStatus());
        assertEquals(7, read.get(7).getPercent());
        assertEquals(DownloadInfo.Status.DOWNLOADING, read.get(7).getStatus());
        assertTrue(db.isAdd(v1rate2));
        db.deleteDownloadFile(v1rate2);
        assertFalse(db.isAdd(v1rate2));
        // Deleting the rate-2 row leaves the rate-1 row with the same vid, so the count returns to
        // one row per status.
        assertEquals(all.length, db.getDownloadFiles().size());
    }

    @Test
    public void serviceWritesPercentAndStatusOfATaskDownload() {
        // A one-element array lets the anonymous downloader hand out the listener the service
        // registers. start() is emptied, so no real download runs.
        final PolyvDownloadProgressListener[] heard = new PolyvDownloadProgressListener[1];
        PolyvDownloader quiet = new PolyvDownloader("vid006_f", 1) {
            @Override
            public void setPolyvDownloadProressListener(PolyvDownloadProgressListener l) {
                heard[0] = l;
            }

            @Override
            public void start() {
            }
        };
        DownloadInfo i = info("vid006_f", "六", DownloadInfo.Status.WAITING, 1);
        db.addDownloadFile(i);
        // Posting the task on the bus makes the created service attach its listener to this
        // downloader, so heard[0] is set before it is used.
        BusProvider.gainBus().post(new DownloadTaskBR(new DownloadTask(i, quiet)));
        heard[0].onDownload(512, 2048);
        assertEquals("vid006_f 25 DOWNLOADING", table());
        heard[0].onDownload(2047, 2048);
        // The percent is truncated, not rounded: 512/2048 gives 25, and 2047/2048 gives 99, not
        // 100.
        assertEquals("vid006_f 99 DOWNLOADING", table());
        heard[0].onDownloadSuccess();
        assertEquals("vid006_f 100 DOWNLOADED", table());
        heard[0].onDownloadFail("lost");
        // A failure after success changes only the status; the percent stays at 100.
        assertEquals("vid006_f 100 FAILED", table());
    }

    @Test
    public void downloadStackPeeksAndPopsTheLastAndPushesBelowIt() {
        List<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        DownloadStack<String> s = new DownloadStack<>(list, 4);
        assertEquals("b", s.peek());
        s.push("c");
        // push puts c just below the top element, so [a, b] becomes [a, c, b], and peek still
        // returns b.
        assertEquals(Arrays.asList("a", "c", "b"), list);
        assertEquals("b", s.peek());
        assertEquals("b", s.pop());
        assertEquals("c", s.pop());
        assertEquals("a", s.pop());
        // After a, b and c are popped from the end, pop and peek on the empty list return null.
        assertNull(s.pop());
        assertNull(s.peek());
    }
}
