/*
 * Background service that drives video downloads and records their progress in the DBService
 * table. It registers on the event bus in onCreate after calling super and unregisters in
 * onDestroy, so subscriber methods run only while the service is registered. Two subscribers start
 * downloads: one takes a ready DownloadTask and starts its downloader on a thread pool, the other
 * builds a DownloadInfo from a course's video metadata, inserts its row and starts a new
 * downloader. In both, the progress listener writes percent and a status code (1 downloading, 2
 * done, 6 failed) for bit rate 1 back to the table.
 */
package com.valroria.dlinsurance.ui.service;

import android.content.Intent;
import android.util.Log;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.SDKUtil;
import com.easefun.polyvsdk.server.AndroidService;
import com.valroria.dlinsurance.ctrl.events.BusProvider;
import com.valroria.dlinsurance.ctrl.events.DownloadEvent;
import com.valroria.dlinsurance.obj.data.SingleCourseDetail;
import com.valroria.dlinsurance.obj.polyv.DownloadInfo;
import com.valroria.dlinsurance.obj.polyv.DownloadTask;
import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.ui.br.DownloadTaskBR;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import pack.hx.helpers.androidUtils.ViewUtils;

import polyv.Video;

/**
 * PolyvService 视频下载服务
 */


public class PolyvService extends AndroidService {
    private static final String TAG = "AndroidService";
    /**
     * Cached pool: each task start runs on a pooled thread, with a new thread created when none is
     * idle.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private DBService dbService;
    /**
     * Only appended to in this class; holds each task received from the bus.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        BusProvider.gainBus().register(this);
        // Takes the DBService from the application object rather than creating one here.
        dbService = ((DIApplication) getApplicationContext()).getDbService();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.gainBus().unregister(this);

    }

    /**
     * 获取Downloader
     */
    @Subscribe
    public void getDownloadTask(DownloadTaskBR downloadTaskBR) {

        Log.i("GetDownloadTask", "Has been received");
        final DownloadTask task = downloadTaskBR.getTask();
        downloadTasks.add(downloadTaskBR.getTask());

        // Callbacks pass bit rate 1 rather than the task's own bit rate, matching the fixed bit
        // rate in updatePercent(String, int).
        task.getDownloader().setPolyvDownloadProressListener(new PolyvDownloadProgressListener() {
            @Override
            public void onDownload(long downloaded, long total) {
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25, whereas dividing first would give 512 / 2048 = 0.
                long percent = 100 * downloaded / total;
                dbService.updatePercent(task.getDownloadInfo().getVid(), (int) percent);
                // Status code 1 (DOWNLOADING) is rewritten on every progress callback.
                dbService.updateStatus(task.getDownloadInfo().getVid(),
                        1,
                        1);

                Log.i("Percent"+task.getDownloadInfo().getTitle(),""+percent );
            }

            /**
             * 下载成功
             */
            @Override
            public void onDownloadSuccess() {
                dbService.updatePercent(task.getDownloadInfo().getVid(), 100);
                // Code 2 maps back to DOWNLOADED in getDownloadFiles.
                dbService.updateStatus(task.getDownloadInfo().getVid(),
                        1,
                        2);
                Log.i("DownloadPercent", "Completed");
            }

            @Override
            public void onDownloadFail(String s) {
                // Code 6 maps back to FAILED; the message s is not stored.
                dbService.updateStatus(task.getDownloadInfo().getVid(),
                        1,
                        6);
            }
        });

        // The start call runs on a pool thread rather than on the thread that delivered the event.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                task.getDownloader().start();
            }
        });
    }


    @Subscribe
    public void getDownloadEvent(DownloadEvent event) {
        switch (event.getType()) {
            case DOWNLOAD: {
                ViewUtils.showToast(event.getContext(), "下载开始...");
                SingleCourseDetail courseDetail = event.getCourseDetail();
                // Loads the clip's video metadata JSON through the SDK; its duration and its file
                // size at bit rate 1 fill the new DownloadInfo.
                JSONObject json = SDKUtil.loadVideoJson(courseDetail.getClipId());
                Video video = new Video();
                video.fromJSONObject(json);
                final DownloadInfo downloadInfo = new DownloadInfo(courseDetail.getClipId(), video.getDuration(), video.getFilesize(1), 1);
                downloadInfo.setTitle(courseDetail.getCourseName());
                downloadInfo.setStatus(DownloadInfo.Status.DOWNLOADING);
                downloadInfo.setThumb(courseDetail.getCoursePicture());
                // Row is inserted with status DOWNLOADING (code 1) before the downloader starts,
                // so the listener's updates have a row to match.
                dbService.addDownloadFile(downloadInfo);

                PolyvDownloader downloader = new PolyvDownloader(courseDetail.getClipId(), 1);
                downloader.setPolyvDownloadProressListener(new PolyvDownloadProgressListener() {

                    @Override
                    public void onDownload(long downloaded, long total) {
                        long percent = 100 * downloaded / total;
                        dbService.updatePercent(downloadInfo.getVid(), (int) percent);
                        dbService.updateStatus(downloadInfo.getVid(),
                                1,
                                1);
                    }

                    @Override
                    public void onDownloadSuccess() {
                        dbService.updatePercent(downloadInfo.getVid(), 100);
                        dbService.updateStatus(downloadInfo.getVid(),
                                1,
                                2);
                    }

                    @Override
                    public void onDownloadFail(String s) {

                        dbService.updateStatus(downloadInfo.getVid(),
                                1,
                                6);
                    }
                });

                // Started directly on the thread that delivered the event, unlike getDownloadTask,
                // which hands the start to the executor.
                downloader.start();
                break;
            }
        }

    }
}
