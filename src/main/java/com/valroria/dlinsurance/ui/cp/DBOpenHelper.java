package com.valroria.dlinsurance.ui.cp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The video download database of DBService. bitRate has integer affinity, so the text "1" that
 * DBService binds for it compares equal to 1.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "download.db";

    public DBOpenHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS download(vid TEXT, title TEXT, duration TEXT, fileSize INTEGER, "
                + "bitRate INTEGER, percent INTEGER, status INTEGER, thumb TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
