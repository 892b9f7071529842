/*
 * Persists video download records in a SQLite table named download, reached through DBOpenHelper,
 * and keeps an in-memory list of DownloadTask objects beside it. Rows are matched by vid plus
 * bitRate: inserts create them, the update methods rewrite percent or status for matching rows,
 * isAdd checks for one, and getDownloadFiles reads them all back as DownloadInfo objects. The
 * status enum is stored as an integer code from 0 to 6, so the mapping in addDownloadFile and its
 * inverse in getDownloadFiles must stay in step. Each method fetches the writable database itself,
 * so callers need no setup beyond construction.
 */
package com.valroria.dlinsurance.ui.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valroria.dlinsurance.obj.polyv.DownloadInfo;
import com.valroria.dlinsurance.obj.polyv.DownloadTask;
import com.valroria.dlinsurance.ui.cp.DBOpenHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * DBService SQLite数据库服务
 */


public class DBService {

    private DBOpenHelper dbOpenHelper;
    /**
     * Tasks held only in memory for the life of this object; no method here writes them to the
     * table.
     */
    private List<DownloadTask> downloaderList;
    /**
     * Handed to DBOpenHelper as the schema version at construction.
     */
    private int dbVersion = 1;

    public DBService(Context context) {
        dbOpenHelper = new DBOpenHelper(context, dbVersion);
        downloaderList = new ArrayList<>();
    }


    /**
     * 添加下载文件
     */
    public void addDownloadFile(DownloadInfo downloadInfo) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "INSERT INTO download(vid,title,duration,fileSize,bitRate,status,thumb) VALUES(?,?,?,?,?,?,?)";
        // Integer code stored in the status column, e.g. PAUSE is stored as 3; -1 remains only if
        // the status matches none of the listed cases.
        int status = -1;
        switch (downloadInfo.getStatus()) {
            case WAITING:
                status = 0;
                break;
            case DOWNLOADING:
                status = 1;
                break;
            case DOWNLOADED:
                status = 2;
                break;
            case PAUSE:
                status = 3;
                break;
            case STOP:
                status = 4;
                break;
            case SUSPEND:
                status = 5;
                break;
            case FAILED:
                status = 6;
                break;
        }
        // Order must match the column list in sql, one value per placeholder.
        Object[] objects = new Object[]{
                downloadInfo.getVid(),
                downloadInfo.getTitle()
                , downloadInfo.getDuration(),
                downloadInfo.getFileSize(),
                downloadInfo.getBitRate(),
                status,
                downloadInfo.getThumb()
        };
        db.execSQL(sql, objects);
    }

    /**
     * 添加下载文件
     *
     * @param vid       下载的文件的vid
     * @param title     下载的文件的标题（视频的名称）
     */
    public void addDownloadFile(String vid, String title) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Status, percent and thumb are not in the column list, so the table's column defaults
        // fill them, while duration, fileSize and bitRate are bound as null.
        String sql = "INSERT INTO download(vid,title,duration,fileSize,bitRate) VALUES(?,?,?,?,?)";
        Object[] objects = new Object[]{
                vid,
                title
                , null,null,null
        };
        db.execSQL(sql, objects);
    }


    /**
     * 删除下载文件
     */
    public void deleteDownloadFile(DownloadInfo downloadInfo) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Removes every row with this vid and bit rate, so rows for the same video at other bit
        // rates stay.
        String sql = "DELETE FROM download WHERE vid = ? and bitRate = ?";
        Object[] objects = new Object[]{downloadInfo.getVid(),downloadInfo.getBitRate()};
        db.execSQL(sql, objects);
    }

    /**
     * 更新下载文件进度信息
     *
     * @param downloadInfo 下载文件
     * @param percent      下载进度
     */
    public void updatePercent(DownloadInfo downloadInfo, int percent) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "UPDATE download SET percent = ? WHERE vid = ? AND bitRate = ?";
        Object[] objects = new Object[]{percent, downloadInfo.getVid(),downloadInfo.getBitRate()};
        db.execSQL(sql, objects);
    }

    /**
     * 更新下载文件进度信息
     *
     * @param vid 下载文件的Vid
     * @param percent      下载进度
     */
    public void updatePercent(String vid, int percent) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "UPDATE download SET percent = ? WHERE vid = ? AND bitRate = ?";
        // Bit rate is fixed at "1", so only a row stored with bit rate 1 is updated; PolyvService
        // creates its downloads at bit rate 1, which is why its vid-only calls reach their rows.
        Object[] objects = new Object[]{percent, vid,"1"};
        db.execSQL(sql, objects);
    }

    /**
     * 更新下载文件状态信息
     *
     * @param vid   视频文件的vid
     * @param bitRate 码率
     * @param status 下载状态
     */
    public void updateStatus(String vid,int bitRate,int status) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Status uses the same codes as addDownloadFile, e.g. 2 means DOWNLOADED and 6 means
        // FAILED.
        String sql = "UPDATE download SET status = ? WHERE vid = ? AND bitRate = ?";
        Object[] objects = new Object[]{status, vid,bitRate};
        db.execSQL(sql, objects);
    }

    /**
     * 查找downlod表中是否存在此文件
     *
     * @param downloadInfo 查找的文件
     * @return 存在则为true，不存在则为false
     */
    public boolean isAdd(DownloadInfo downloadInfo) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "SELECT vid ,duration,fileSize,bitRate FROM download WHERE vid = ? AND bitRate =" + downloadInfo.getBitRate();
        Cursor cursor = db.rawQuery(sql, new String[]{downloadInfo.getVid()});
        try {
            // True only for exactly one match; zero rows and two or more rows with the same vid
            // and bit rate both give false.
            if (cursor.getCount() == 1) {
                return true;
            } else {
                return false;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取下载文件集合
     */
    public LinkedList<DownloadInfo> getDownloadFiles() {
        // Rows are appended in the order the query yields them; without ORDER BY, SQLite does not
        // fix that order.
        LinkedList<DownloadInfo> downloadFiles = new LinkedList<>();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        final String sql = "SELECT vid,title,duration,fileSize,bitRate,percent,status,thumb FROM download";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                int fileSize = cursor.getInt(cursor.getColumnIndex("fileSize"));
                int bitRate = cursor.getInt(cursor.getColumnIndex("bitRate"));
                int percent = cursor.getInt(cursor.getColumnIndex("percent"));
                DownloadInfo.Status status = null;
                int curStatus = cursor.getInt(cursor.getColumnIndex("status"));
                // Inverse of the mapping in addDownloadFile; a code outside 0 to 6, such as -1,
                // leaves status null on the returned object.
                switch (curStatus) {
                    case 0:
                        status = DownloadInfo.Status.WAITING;
                        break;
                    case 1:
                        status = DownloadInfo.Status.DOWNLOADING;
                        break;
                    case 2:
                        status = DownloadInfo.Status.DOWNLOADED;
                        break;
                    case 3:
                        status = DownloadInfo.Status.PAUSE;
                        break;
                    case 4:
                        status = DownloadInfo.Status.STOP;
                        break;
                    case 5:
                        status = DownloadInfo.Status.SUSPEND;
                        break;
                    case 6:
                        status = DownloadInfo.Status.FAILED;
                        break;
                }
                String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setPercent(percent);
                downloadInfo.setTitle(title);
                downloadInfo.setVid(vid);
                downloadInfo.setDuration(duration);
                downloadInfo.setFileSize(fileSize);
                downloadInfo.setBitRate(bitRate);
                downloadInfo.setStatus(status);
                downloadInfo.setThumb(thumb);
                downloadFiles.addLast(downloadInfo);

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadFiles;
    }

    public List<DownloadTask> getDownloaderList() {
        return downloaderList;
    }

    /**
     * The add is skipped if the list is null, though the constructor always creates it.
     */
    public void addDownloadTask(DownloadTask downloadTask){
        if(downloaderList != null){
            downloaderList.add(downloadTask);
        }
    }



}
