// Stand-in for ActiveAndroid's Set: the SET/WHERE part of an Update, run with bound parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class Set {
    private final Class<? extends Model> type;
    private final String set;
    private final Object[] setArgs;
    private String where;
    private Object[] whereArgs = {};

    Set(Class<? extends Model> type, String set, Object[] setArgs) {
        this.type = type;
        this.set = set;
        this.setArgs = setArgs;
    }

    public Set where(String clause, Object... args) {
        this.where = clause;
        this.whereArgs = args;
        return this;
    }

    public void execute() {
        Object[] args = new Object[setArgs.length + whereArgs.length];
        System.arraycopy(setArgs, 0, args, 0, setArgs.length);
        System.arraycopy(whereArgs, 0, args, setArgs.length, whereArgs.length);
        ActiveAndroid.getDatabase().execSQL("UPDATE " + ActiveAndroid.table(type) + " SET " + set
                + (where == null ? "" : " WHERE " + where), args);
    }
}
