// Stands in for ActiveAndroid's From: the FROM, JOIN, WHERE and ORDER BY parts of a Select or
// Delete, run on the database that Cache holds.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final String mVerb;
    private final Class<? extends Model> mType;
    private final StringBuilder mJoins = new StringBuilder();
    private String mWhere = "";
    private String mOrderBy = "";
    private String[] mArguments = new String[0];

    From(String verb, Class<? extends Model> type) {
        mVerb = verb;
        mType = type;
    }

    public final class Join {
        public From on(String on) {
            mJoins.append(" ON ").append(on);
            return From.this;
        }
    }

    public Join innerJoin(Class<? extends Model> table) {
        mJoins.append(" INNER JOIN ").append(Cache.getTableName(table));
        return new Join();
    }

    public From where(String where, Object... args) {
        mWhere = " WHERE " + where;
        mArguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArguments[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = " ORDER BY " + orderBy;
        return this;
    }

    public String toSql() {
        return mVerb + " FROM " + Cache.getTableName(mType) + mJoins + mWhere + mOrderBy;
    }

    public String[] getArguments() {
        return mArguments;
    }

    /** The rows read, as objects of the FROM table's model; a Delete gives an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> rows = new ArrayList<>();
        if (mVerb.equals("DELETE")) {
            Cache.openDatabase().execSQL(toSql(), mArguments);
            return rows;
        }
        Cursor cursor = Cache.openDatabase().rawQuery(toSql(), mArguments);
        while (cursor.moveToNext()) {
            rows.add((T) Model.load(mType, cursor));
        }
        cursor.close();
        return rows;
    }
}
