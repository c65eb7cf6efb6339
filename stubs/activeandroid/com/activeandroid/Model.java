// Stands in for ActiveAndroid's Model: a row of the table that the subclass's @Table names.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts this object as a new row. */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Cache.getColumns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // ActiveAndroid's save updates the row when the id is already set; this one always
        // inserts, so a second save adds a row.
        mId = Cache.openDatabase().insert(Cache.getTableName(getClass()), null, values);
        return mId;
    }

    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndex(type.getAnnotation(Table.class).id()));
            for (Field field : Cache.getColumns(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                Class<?> fieldType = field.getType();
                if (cursor.isNull(index)) {
                    continue;
                } else if (fieldType == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (fieldType == double.class) {
                    field.setDouble(model, cursor.getDouble(index));
                } else if (fieldType == long.class) {
                    field.setLong(model, cursor.getLong(index));
                } else if (fieldType == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else {
                    // Types other than String, double, long and int are read as booleans here;
                    // ActiveAndroid reads many more.
                    field.setBoolean(model, cursor.getInt(index) != 0);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
