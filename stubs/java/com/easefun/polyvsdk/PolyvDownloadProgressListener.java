// Stand-in for the Polyv video SDK's download listener; PolyvDownloader calls it on its worker thread.
package com.easefun.polyvsdk;

public interface PolyvDownloadProgressListener {
    void onDownload(long downloaded, long total);

    void onDownloadSuccess();

    void onDownloadFail(String error);
}
