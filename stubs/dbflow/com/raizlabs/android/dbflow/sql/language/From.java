/*
 * Stand-in for DBFlow's From, written for this app because no registry serves DBFlow: the table
 * part of a SELECT or DELETE statement over a model's table.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class From<TModel> {

    private final String statement;
    private final Class<TModel> table;

    From(String statement, Class<TModel> table) {
        this.statement = statement;
        this.table = table;
    }

    private String getQuery() {
        return statement + " FROM " + FlowManager.getTableName(table);
    }

    public void execute() {
        FlowManager.getDatabase().execSQL(getQuery());
    }

    /**
     * Every row of the table, as models.
     */
    public List<TModel> queryList() {
        List<TModel> models = new ArrayList<>();
        List<Field> columns = FlowManager.getColumns(table);
        try (Cursor cursor = FlowManager.getDatabase().rawQuery(getQuery(), null)) {
            while (cursor.moveToNext()) {
                TModel model = table.getDeclaredConstructor().newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    // Only int fields are read as ints and every other field is set from
                    // getString, whereas DBFlow's generated adapters load each supported column
                    // type.
                    if (field.getType() == int.class) {
                        field.setInt(model, cursor.getInt(index));
                    } else {
                        field.set(model, cursor.getString(index));
                    }
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }
}
