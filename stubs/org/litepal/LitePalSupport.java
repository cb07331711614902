/*
 * Stand-in for LitePal's model base class (see LitePal): save() inserts the object's fields as a
 * row, and a later save() of the same object updates that row.
 */
package org.litepal;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long rowId;

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                // Every value is stored as its toString() text, whereas LitePal converts each
                // field by its type.
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            // This stub throws, where LitePal's save() reports a failure by returning false.
            throw new IllegalStateException(e);
        }
        SQLiteDatabase database = LitePal.table(getClass());
        String table = LitePal.tableName(getClass());
        if (rowId > 0 && database.update(table, values, "id = ?", new String[]{String.valueOf(rowId)}) > 0) {
            return true;
        }
        rowId = database.insert(table, null, values);
        return rowId != -1;
    }
}
