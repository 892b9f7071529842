// Stand-in for ActiveAndroid's SQLiteUtils: runs raw SQL with bind values on the database ActiveAndroid opened.
package com.activeandroid.util;

import com.activeandroid.ActiveAndroid;

public final class SQLiteUtils {
    public static void execSql(String sql, Object[] bindArgs) {
        ActiveAndroid.getDatabase().execSQL(sql, bindArgs);
    }
}
