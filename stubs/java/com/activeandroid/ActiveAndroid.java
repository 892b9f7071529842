// Stand-in for ActiveAndroid's entry point: opens the app's SQLite database and maps Model classes to tables
// (CREATE TABLE IF NOT EXISTS on first use of each class).
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    /** Opens "dlinsurance.db"; each Model class gets its table on first use. */
    public static synchronized void initialize(Context context) {
        if (database != null) database.close();
        // The database name and version are fixed here, unlike ActiveAndroid, which reads them
        // from the manifest's AA_DB_NAME and AA_DB_VERSION metadata (default name
        // "Application.db").
        database = new SQLiteOpenHelper(context, "dlinsurance.db", null, 1) {
            // onCreate creates no tables in this stub; ActiveAndroid creates every model table
            // when the database is created, while here table() creates each one the first time its
            // class is used.
            @Override public void onCreate(SQLiteDatabase db) { }
            @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        }.getWritableDatabase();
        created.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /** Table name of a Model class; creates the table the first time. */
    public static synchronized String table(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        String name = t == null || t.name().isEmpty() ? type.getSimpleName() : t.name();
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                Class<?> c = f.getType();
                String sqlType = c == double.class || c == Double.class || c == float.class || c == Float.class ? "REAL"
                        : c.isPrimitive() || c == Boolean.class || Number.class.isAssignableFrom(c) ? "INTEGER" : "TEXT";
                sql.append(", ").append(name(f)).append(' ').append(sqlType).append(f.getAnnotation(Column.class).notNull() ? " NOT NULL" : "");
            }
            database.execSQL(sql.append(')').toString());
        }
        return name;
    }

    /** Reads every row of the cursor into a new instance of the Model class, then closes the cursor. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> load(Class<?> type, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model m = (Model) constructor.newInstance();
                m.mId = cursor.getLong(cursor.getColumnIndex("Id"));
                for (Field f : columns(type)) {
                    int i = cursor.getColumnIndex(name(f));
                    if (i >= 0 && !cursor.isNull(i)) f.set(m, read(cursor, i, f.getType()));
                }
                list.add((T) m);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getString(i);
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = type; k != null && k != Model.class; k = k.getSuperclass())
            for (Field f : k.getDeclaredFields())
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
        return fields;
    }

    static String name(Field f) {
        String name = f.getAnnotation(Column.class).name();
        return name.isEmpty() ? f.getName() : name;
    }
}
