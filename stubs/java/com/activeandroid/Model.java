// Stand-in for ActiveAndroid's Model: a table row; save() inserts it or updates it by its "Id" column.
package com.activeandroid;

import android.content.ContentValues;

import java.lang.reflect.Field;

public abstract class Model {
    Long mId;

    public Long getId() {
        return mId;
    }

    public Long save() {
        String table = ActiveAndroid.table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : ActiveAndroid.columns(getClass())) {
                Object v = f.get(this);
                // Every non-null value is put as a string here, unlike ActiveAndroid, which puts
                // typed values.
                if (v == null) values.putNull(ActiveAndroid.name(f));
                else values.put(ActiveAndroid.name(f), v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) mId = ActiveAndroid.getDatabase().insert(table, null, values);
        else ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{String.valueOf(mId)});
        return mId;
    }
}
