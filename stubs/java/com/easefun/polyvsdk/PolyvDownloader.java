// Stand-in for the Polyv video SDK's downloader: GETs /polyv/videofile on a worker thread into
// <downloadDir>/<vid before "_">_<bitRate>.mp4, reporting to the listener on that thread.
package com.easefun.polyvsdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class PolyvDownloader {
    private final String vid;
    private final int bitRate;
    private PolyvDownloadProgressListener listener;
    private volatile boolean stopped;

    public PolyvDownloader(String vid, int bitRate) {
        this.vid = vid;
        this.bitRate = bitRate;
    }

    public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
        this.listener = listener;
    }

    /** Downloads the whole file again on a new thread; returns at once. */
    public void start() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    /** Ends the running download without calling the listener; the partial file stays. */
    public void stop() {
        stopped = true;
    }

    private void download() {
        try {
            URLConnection con = SDKUtil.url("/polyv/videofile?vid=" + SDKUtil.encode(vid) + "&bitrate=" + bitRate).openConnection();
            File file = file(vid, bitRate);
            file.getParentFile().mkdirs();
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                long total = con.getContentLength(), downloaded = 0;
                byte[] buf = new byte[16384];
                for (int n; !stopped && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    downloaded += n;
                    if (listener != null) listener.onDownload(downloaded, total);
                }
            }
            if (!stopped && listener != null) listener.onDownloadSuccess();
        } catch (IOException e) {
            if (listener != null) listener.onDownloadFail(e.toString());
        }
    }

    private static File file(String vid, int bitRate) {
        return new File(PolyvSDKClient.getInstance().getDownloadDir(), vid.split("_")[0] + "_" + bitRate + ".mp4");
    }

    public static boolean deleteVideo(String vid, int bitRate) {
        return file(vid, bitRate).delete();
    }

    public static boolean isVideoExists(String vid, int bitRate) {
        return file(vid, bitRate).exists();
    }
}
