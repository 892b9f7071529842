// Stand-in for ActiveAndroid's From: the where/orderBy part of a Select or Delete, run with bound parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String orderBy;
    private Object[] args = {};

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** Rows of a Select; a Delete removes its rows and returns an empty list. */
    public <T extends Model> List<T> execute() {
        return run(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = run("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> run(String limit) {
        String table = ActiveAndroid.table(type);
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) params[i] = String.valueOf(args[i]);
        if (delete) {
            ActiveAndroid.getDatabase().delete(table, where, params);
            return new ArrayList<>();
        }
        return ActiveAndroid.load(type, ActiveAndroid.getDatabase().query(table, null, where, params, null, null, orderBy, limit));
    }
}
