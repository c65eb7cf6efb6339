// Stands in for ActiveAndroid's Update: an UPDATE of one model's table.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> mType;
    private String mSet;
    private String mWhere = "";

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    /**
     * Unlike ActiveAndroid's set, this one takes no bind arguments.
     */
    public Update set(String set) {
        mSet = set;
        return this;
    }

    public Update where(String where) {
        mWhere = " WHERE " + where;
        return this;
    }

    public void execute() {
        Cache.openDatabase().execSQL("UPDATE " + Cache.getTableName(mType) + " SET " + mSet + mWhere);
    }
}
