// Stand-in for ActiveAndroid's Select: starts a SELECT query on a Model class's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
