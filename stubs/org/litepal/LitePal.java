/*
 * Stand-in for LitePal, which no registry here serves: a small working store of model objects on
 * android.database.sqlite, with only the members that this app calls. Each LitePalSupport subclass
 * gets a table named after the class, with a column for each of its fields.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context appContext;
    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<String>();

    /** Opens the database on the app's context; called from the app's start. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app != appContext) {
            if (database != null) {
                database.close();
            }
            database = null;
            createdTables.clear();
            appContext = app;
        }
    }

    /** The first condition is the WHERE clause with ? marks, the others are its values. */
    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return table(modelClass).update(tableName(modelClass), values, conditions[0], arguments(conditions));
    }

    public static class Query {
        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public int count(Class<?> modelClass) {
            return (int) DatabaseUtils.queryNumEntries(table(modelClass), tableName(modelClass), conditions[0], arguments(conditions));
        }
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The database with the model's table in it, created on first use. */
    static synchronized SQLiteDatabase table(Class<?> modelClass) {
        if (database == null) {
            // The database name is fixed here, whereas LitePal takes it, and the mapped classes,
            // from litepal.xml.
            database = appContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        String name = tableName(modelClass);
        if (createdTables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                // Every field that is not a String gets an INTEGER column here, unlike LitePal,
                // which picks a column type for each Java type (REAL for float and double, for
                // example). The table is never altered afterwards, so a field added later gets no
                // column.
                sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    private static String[] arguments(String[] conditions) {
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
