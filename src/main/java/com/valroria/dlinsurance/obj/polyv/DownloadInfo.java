/*
 * Mutable record of one video download, moved between the downloader, the download list and
 * storage. The four-argument constructor sets the values known before the download starts. Title,
 * thumb, percent and status are set later with setters, so until then status is null, percent is 0
 * and thumb and title are null.
 */
package com.valroria.dlinsurance.obj.polyv;

/**
 * One video download: a row of the "download" table.
 * vid	Polyv video id (contains "_")
 * duration	e.g. "00:03:20"
 * bitRate	码率 (always 1 here)
 * percent	0..100
 */
public class DownloadInfo {

    /**
     * The order is the status code stored by DBService: WAITING 0 .. FAILED 6.
     */
    public enum Status {
        /**
         * The stored code is the position in this list (PAUSE is 3, for example). Inserting or
         * reordering values therefore changes the meaning of rows already stored.
         */
        WAITING, DOWNLOADING, DOWNLOADED, PAUSE, STOP, SUSPEND, FAILED
    }

    private String vid;
    private String title;
    private String duration;
    private int fileSize;
    private int bitRate;
    /**
     * setPercent does not clamp, so a value outside 0..100 is stored as given.
     */
    private int percent;
    private Status status;
    private String thumb;

    public DownloadInfo() {
    }

    public DownloadInfo(String vid, String duration, int fileSize, int bitRate) {
        this.vid = vid;
        this.duration = duration;
        this.fileSize = fileSize;
        this.bitRate = bitRate;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
