/*
 * Pairs a DownloadInfo with the PolyvDownloader that runs it, so the record can be kept up to date
 * as that download proceeds. Both are set once in the constructor and have no setters.
 */
package com.valroria.dlinsurance.obj.polyv;

import com.easefun.polyvsdk.PolyvDownloader;

/**
 * A download and the downloader that runs it.
 */
public class DownloadTask {

    private DownloadInfo downloadInfo;
    private PolyvDownloader downloader;

    public DownloadTask(DownloadInfo downloadInfo, PolyvDownloader downloader) {
        this.downloadInfo = downloadInfo;
        this.downloader = downloader;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public PolyvDownloader getDownloader() {
        return downloader;
    }
}
