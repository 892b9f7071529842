/*
 * When a connectivity broadcast arrives and neither mobile nor Wi-Fi is connected, every stored
 * download still marked DOWNLOADING gets a new status written through DBService, keyed by its vid.
 */
package com.valroria.dlinsurance.ui.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valroria.dlinsurance.obj.polyv.DownloadInfo;
import com.valroria.dlinsurance.ui.service.DBService;

import java.util.List;

/**
 * 网络状态监听器：网络断开时把正在下载的条目标记为停止
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    final String KEY = "DownloadManagerActivity.clz";

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo, returned for a network type the device lacks, counts as
        // disconnected, so a Wi-Fi-only device is judged by Wi-Fi alone.
        boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
        boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
        if (!mobConnected && !wifiConnected) {
            DBService dbService = new DBService(context);
            List<DownloadInfo> fileList = dbService.getDownloadFiles();
            for (DownloadInfo tmp : fileList) {
                // Only entries that are downloading are rewritten, so entries in any other state
                // keep their stored status.
                if (tmp.getStatus().equals(DownloadInfo.Status.DOWNLOADING)) {
                    dbService.updateStatus(tmp.getVid(), 1, 6);
                }
            }
        }
    }
}
