/*
 * Shows the locally recorded video downloads in a list and keeps each row's progress bar, percent
 * text and action button in step with the database. onCreate sets up the standard layout, then
 * init reads the records, pairs each with a PolyvDownloader by index, and hands both lists to
 * DownloadListAdapter. A self-rescheduling UpdateHandler re-reads the records every 500 ms and
 * rewires each row's button for its status, so data, downloaderList and the adapter's view lists
 * must stay index-aligned. DeleteListener removes a record from disk, the database and both lists
 * together. A network receiver is registered in onStart and unregistered in onStop.
 */
package com.valroria.dlinsurance.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.adapters.DownloadListAdapter;
import com.valroria.dlinsurance.ctrl.events.BusProvider;
import com.valroria.dlinsurance.obj.polyv.DownloadInfo;
import com.valroria.dlinsurance.obj.polyv.DownloadTask;
import com.valroria.dlinsurance.pj.AppCts;
import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.ui.br.DownloadTaskBR;
import com.valroria.dlinsurance.ui.br.NetworkStateReceiver;
import com.valroria.dlinsurance.ui.service.DBService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.own.StandActivity;
import pack.hx.widgets.errorcontent.EmptyLayout;

/**
 * 功能：下载的数据
 * <p/>
 * 特点：本例中使用StandActivity和butterknife注解两种方法。
 */
public class DownloadManagerActivity extends StandActivity {

    /**
     * Shared by init, DeleteListener and UpdateHandler. It is created only when at least one
     * record exists, so it stays null while the list is empty.
     */
    private DownloadListAdapter adapter;
    /**
     * Records read in init. DeleteListener removes entries here by position, so index i must
     * always match the same row in downloaderList and in the adapter's view lists.
     */
    private LinkedList<DownloadInfo> data;
    /**
     * Static, and set only when init finds a running or failed download. handleMessage schedules
     * the next tick through this field rather than through itself, so it must stay set while ticks
     * are pending.
     */
    private static UpdateHandler mHandler;
    /**
     * One downloader per record, at the same index as in data. Because it is static, each init
     * that finds records replaces the list that every listener and handler reads.
     */
    private static ArrayList<PolyvDownloader> downloaderList;
    private DownloadStack<DownloadInfo> downloadStack;

    /**
     * Filled by DownloadManagerActivity$$ViewBinder from R.id.dl_dataLV.
     */
    @Bind(R.id.dl_dataLV)
    ListView dl_dataLV;

    /**
     * 监听网络状态的广播接收者
     */
    private NetworkStateReceiver networkStateReceiver;

    /**
     * Once set to true, this never goes back to false in init(). One DOWNLOADING or FAILED record
     * anywhere in the list is enough to start polling.
     */
    private boolean hasDownloadTask;

    /**
     * Static so the nested listener, the handler and their click callbacks can reach it. It is
     * taken from DIApplication in init and used for every status read and write in this file.
     */
    protected static DBService dbService;

    /**
     * Layout and title resources passed to initStandValues in onCreate.
     */
    private static final int layoutRes = R.layout.activity_download;
    private static final int titleRes = R.string.string_pcy_download;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The standard layout is set up before init because init reads and fills dl_dataLV.
        initStandValues(layoutRes, titleRes).goStand(false);
        init();
    }


    /**
     * Loads the download records, builds one PolyvDownloader per record, and fills the list. The
     * 500 ms refresh loop starts only when some record is DOWNLOADING or FAILED. With no records, the list
     * shows an empty placeholder instead.
     */
    void init() {
        dbService = ((DIApplication) getApplicationContext()).getDbService();
        data = dbService.getDownloadFiles();
        if (data.size() > 0) {
            // 建立下载集合
            downloaderList = new ArrayList<PolyvDownloader>();
            for (int i = 0; i < data.size(); i++) {
                // Each downloader is built from the record's vid with a fixed 1 as its second
                // argument, whatever the record's own bit rate is.
                PolyvDownloader downloader = new PolyvDownloader(data.get(i).getVid(), 1);
                downloaderList.add(downloader);
                // 如果没有下载中或失败的任务，hasDownloadTask为false
                if (!hasDownloadTask) {
                    // Once this is true, the check is skipped for later records. Example: statuses
                    // DOWNLOADED, FAILED, WAITING make it true at the second record, and the third
                    // is not examined.
                    hasDownloadTask = data.get(i).getStatus().equals(DownloadInfo.Status.DOWNLOADING) || data.get(i).getStatus().equals(DownloadInfo.Status.FAILED);
                }
            }

            // The adapter receives the same data and downloaderList objects, so removals made in
            // DeleteListener are already visible to it when notifyDataSetChanged is called.
            adapter = new DownloadListAdapter(this, data, downloaderList, dl_dataLV);
            // 加入适配器
            dl_dataLV.setAdapter(adapter);

            // Without a running or failed download, rows keep whatever state the adapter drew and
            // are never refreshed here.
            if (hasDownloadTask) {
                // The handler keeps its own data reference, which handleMessage replaces with a
                // fresh database read on each tick.
                mHandler = new UpdateHandler(this, adapter, data);
                mHandler.sendEmptyMessageDelayed(1, 500);  // 延迟0.5秒启动定时任务
            }
        } else {
            // The placeholder is attached to the list view itself. No adapter or handler is
            // created in this branch.
            EmptyLayout emptyLayout = new EmptyLayout(this, dl_dataLV);
            emptyLayout.setEmptyMessage("没有下载", R.id.textViewMessage);
            emptyLayout.showEmpty();

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending tick so the static handler stops polling once the activity is
        // destroyed, and drops the handler, which holds this activity through its adapter and outer
        // reference.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Each onStart creates a new receiver, so this
        // unregisters the one from the latest start.
        unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册的网络状态监听
        networkStateReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter);
        // Invokes the receiver once directly with a null intent so the current network state is
        // handled at start instead of waiting for the first broadcast.
        networkStateReceiver.onReceive(getExtendActivity(), null);
    }


    /**
     * 下载信息栈
     */
    public static class DownloadStack<E> {
        /**
         * The top of the stack is the last element, so peek and pop both read index size - 1.
         */
        private List<E> downloadInfoList;

        public DownloadStack() {
            downloadInfoList = new LinkedList<E>();
        }

        /**
         * The list passed in ends up as the backing list, so pushes and pops change the caller's
         * list directly.
         */
        public DownloadStack(List<E> downloadInfos, int capacity) {
            downloadInfoList = new ArrayList<E>(capacity);
            downloadInfoList = downloadInfos;
        }

        protected boolean isEmpty() {
            return downloadInfoList.isEmpty();
        }

        /**
         * Returns the last element without removing it, or null when the list is empty.
         */
        public E peek() {
            return (downloadInfoList.size() == 0 || downloadInfoList == null) ? null : downloadInfoList.get(downloadInfoList.size() - 1);
        }

        /**
         * Removes by value rather than by index, so if an equal element appears earlier in the
         * list, that earlier copy is the one removed. On an empty list, null is returned.
         */
        public synchronized E pop() {
            E info = (downloadInfoList.size() == 0 || downloadInfoList == null) ? null : downloadInfoList.get(downloadInfoList.size() - 1);
            downloadInfoList.remove(info);
            return info;
        }

        /**
         * Inserts just below the current top, so the top element is still the next one popped. For
         * example, [a, b] with push(c) becomes [a, c, b].
         */
        public void push(E info) {
            // 加入最底部，等待下载
            downloadInfoList.add(downloadInfoList.size() - 1, info);
        }
    }

    /**
     * 删除的过程
     */
    class DeleteListener implements View.OnClickListener {
        private DownloadInfo info;
        private PolyvDownloader mDownloader;
        /**
         * Row index captured when the listener was built. It stays valid only while data and
         * downloaderList keep the same order.
         */
        int position;

        public DeleteListener(DownloadInfo info, PolyvDownloader downloader, int position) {
            this.info = info;
            this.mDownloader = downloader;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A null downloader makes the click do nothing.
            if (mDownloader != null) {
                mDownloader.stop();
                // The stored video file for this vid and bit rate is deleted before the record is
                // removed from the database.
                PolyvDownloader.deleteVideo(info.getVid(), info.getBitRate());
                dbService.deleteDownloadFile(info);
                // Both lists lose the same index so they stay aligned with the adapter rows.
                data.remove(position);  // 删除数据
                downloaderList.remove(position);
                adapter.notifyDataSetChanged();
                // After the last record is removed, the list switches to the empty placeholder.
                // Unlike init, no message text is set here.
                if (data.size() == 0) {
                    EmptyLayout emptyLayout = new EmptyLayout(getExtendActivity(), dl_dataLV);
                    emptyLayout.showEmpty();
                }
            }
        }
    }

    /**
     * 更新下载信息
     */
    class UpdateHandler extends Handler {
        /**
         * 以弱引用持有Activity，避免Handler导致Activity无法被回收。
         */
        WeakReference<DownloadManagerActivity> mOuter;

        /**
         * The same adapter instance the list view uses. Its bar, percent and button lists are read
         * by row index.
         */
        DownloadListAdapter adapter;
        /**
         * Replaced on every tick by a fresh database read, so it can differ in size and order from
         * the activity's own data list.
         */
        LinkedList<DownloadInfo> data;

        /**
         * 构造函数
         */
        public UpdateHandler(DownloadManagerActivity activity, DownloadListAdapter adapter, LinkedList<DownloadInfo> data) {
            mOuter = new WeakReference<DownloadManagerActivity>(activity);
            this.adapter = adapter;
            this.data = data;
        }

        @Override
        public void handleMessage(Message msg) {
            final DownloadManagerActivity activity = mOuter.get();
            //判断Activity是否存活
            if (activity != null) {
                // Status and percent come from the database on each tick, not from the downloader
                // objects.
                data = dbService.getDownloadFiles();
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // Only rows whose button the adapter has already created are updated.
                        // Records beyond that count are skipped on this tick.
                        if (i < adapter.getButtonsList().size()) {

                            // 更新下载进度
                            adapter.getBarList().get(i).setProgress(data.get(i).getPercent());
                            adapter.getPercentList().get(i).setText(data.get(i).getPercent() + "%");
                            // The label and click listener are replaced on every tick, so a click
                            // always acts on the status read in the latest tick.
                            Button changeButton = adapter.getButtonsList().get(i);
                            final PolyvDownloader downloader = downloaderList.get(i);
                            final DownloadInfo downloadInfo = data.get(i);
                            DownloadInfo.Status status = downloadInfo.getStatus();

                            // Each case sets the visibility of the progress views, the button
                            // label and the click action for that status. A status not listed
                            // leaves the row as it was.
                            switch (status) {
                                // 等待下载
                                case WAITING:
                                    adapter.getBarList().get(i).setVisibility(View.VISIBLE);
                                    adapter.getPercentList().get(i).setVisibility(View.VISIBLE);
                                    // While waiting, the button stays visible but ignores clicks.
                                    changeButton.setClickable(false);
                                    changeButton.setText("等待中...");
                                    break;
                                case DOWNLOADING: // 实时更新
                                    adapter.getBarList().get(i).setVisibility(View.VISIBLE);
                                    adapter.getPercentList().get(i).setVisibility(View.VISIBLE);

                                    changeButton.setClickable(true);
                                    changeButton.setText("取消");
                                    // Cancel deletes the download entirely through DeleteListener,
                                    // using this tick's row index as the position.
                                    changeButton.setOnClickListener(new DeleteListener(downloadInfo, downloader, i));
                                    break;
                                case DOWNLOADED:
                                    // A finished row hides its progress views and offers playback
                                    // of the local file.
                                    adapter.getBarList().get(i).setVisibility(View.INVISIBLE);
                                    adapter.getPercentList().get(i).setVisibility(View.INVISIBLE);
                                    changeButton.setText("打开");
                                    changeButton.setClickable(true);

                                    changeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override     // 播放离线视频
                                        public void onClick(View v) {
                                            ViewUtils.showToast(mOuter.get(), "播放离线视频");
                                            // The database update runs before the file check, so
                                            // it happens even when the file turns out to be
                                            // missing.
                                            dbService.updateStatus(downloadInfo.getVid(), 1, 2);
                                            String clipId = downloadInfo.getVid();
                                            // The vid must contain "_". Otherwise indexOf returns
                                            // -1 and substring throws
                                            // StringIndexOutOfBoundsException. Example: "abc_x" at
                                            // bit rate 2 gives "abc" and the path "<downloadDir>/abc_2.mp4".
                                            int underscorePos = clipId.indexOf("_");
                                            String currentVideoId = clipId.substring(0, underscorePos);
                                            String filePath = PolyvSDKClient.getInstance().getDownloadDir() + "/" + currentVideoId + "_" + downloadInfo.getBitRate() + ".mp4";
                                            File mp4File = new File(filePath);
                                            if (mp4File.exists()) {
                                                Intent playLocalIntent = new Intent(v.getContext(), FullVideoActivity.class);
                                                playLocalIntent.putExtra("path", mp4File.getPath());
                                                playLocalIntent.putExtra("clipId", clipId);
                                                // FullVideoActivity receives the file path, the full
                                                // vid and the offline play action.
                                                playLocalIntent.putExtra("offline", AppCts.PlayAction.OFFLINE);
                                                v.getContext().startActivity(playLocalIntent);
                                            } else {
                                                ViewUtils.showToast(v.getContext(), R.string.string_file_not_exist);
                                            }
                                        }
                                    });

                                    break;
                                // A paused row keeps its progress visible. Clicking restarts the
                                // same downloader and writes the new status for the vid.
                                case PAUSE:
                                    adapter.getBarList().get(i).setVisibility(View.VISIBLE);
                                    adapter.getPercentList().get(i).setVisibility(View.VISIBLE);

                                    changeButton.setClickable(true);
                                    changeButton.setText("下载");
                                    changeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ViewUtils.showToast(mOuter.get(), "Fuck click start again");
                                            downloader.start();
                                            dbService.updateStatus(downloadInfo.getVid(), 1, 1);
                                        }
                                    });
                                    break;
                                // Unlike PAUSE, a stopped row hides its progress bar and percent
                                // text, although the button acts the same way.
                                case STOP:
                                    adapter.getBarList().get(i).setVisibility(View.INVISIBLE);
                                    adapter.getPercentList().get(i).setVisibility(View.INVISIBLE);

                                    changeButton.setClickable(true);
                                    changeButton.setText("下载");
                                    changeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            downloader.start();
                                            dbService.updateStatus(downloadInfo.getVid(), 1, 1);
                                        }
                                    });
                                    break;
                                case FAILED:
                                    adapter.getBarList().get(i).setVisibility(View.INVISIBLE);
                                    adapter.getPercentList().get(i).setVisibility(View.INVISIBLE);

                                    changeButton.setClickable(true);
                                    changeButton.setText("重试");
                                    changeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retry does not start the downloader here. When a
                                            // network connection is available, it updates the
                                            // status and posts a DownloadTaskBR wrapping this
                                            // record and its downloader on the event bus.
                                            if (Utils.isInternetAvailable(v.getContext())) {
                                                dbService.updateStatus(downloadInfo.getVid(), 1, 1);
                                                BusProvider.gainBus().post(new DownloadTaskBR(new DownloadTask(downloadInfo, downloader)));
                                            } else {
                                                ViewUtils.showToast(v.getContext(), R.string.string_network_off);
                                            }
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // 发送 延迟
                    mHandler.sendEmptyMessageDelayed(1, 500);
                } else {
                    // 当下载记录为0的时候，移出队列
                    mHandler.removeMessages(16);
                }
            }
        }
    }
}
