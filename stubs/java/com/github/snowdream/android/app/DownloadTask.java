// Stand-in for the snowdream downloader's download task type (the app only names the type).
package com.github.snowdream.android.app;

public class DownloadTask {
}
