/*
 * Stand-in for DBFlow's FlowManager, written for this app because no registry serves DBFlow.
 * It keeps one SQLite database per application: a table per model class, its non-static fields as
 * columns, one row per distinct set of values.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FlowManager {

    private static SQLiteDatabase database;

    /**
     * Opens the database of the given application.
     */
    public static void init(Context context) {
        database = context.openOrCreateDatabase("dbflow.db", Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The model's columns: its non-static fields, opened for reading and writing.
     */
    public static List<Field> getColumns(Class<?> model) {
        List<Field> columns = new ArrayList<>();
        for (Field field : model.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    /**
     * The model's table name, the table being made on first use.
     */
    public static String getTableName(Class<?> model) {
        List<String> names = new ArrayList<>();
        for (Field field : getColumns(model)) {
            names.add(field.getName());
        }
        String columns = TextUtils.join(", ", names);
        // Unlike DBFlow, whose getTableName only returns the name, this call also creates the
        // table, with every non-static field as a column and all columns unique together.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + model.getSimpleName()
                + " (" + columns + ", UNIQUE (" + columns + "))");
        return model.getSimpleName();
    }
}
