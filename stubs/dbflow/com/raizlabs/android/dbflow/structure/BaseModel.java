/*
 * Stand-in for DBFlow's BaseModel, written for this app because no registry serves DBFlow.
 */
package com.raizlabs.android.dbflow.structure;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BaseModel {

    /**
     * Stores the model's current values as a row; a row with the same values is kept once.
     */
    public void save() {
        List<Field> columns = FlowManager.getColumns(getClass());
        String table = FlowManager.getTableName(getClass());
        List<String> names = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        Object[] values = new Object[columns.size()];
        try {
            for (int i = 0; i < columns.size(); i++) {
                names.add(columns.get(i).getName());
                marks.add("?");
                values[i] = columns.get(i).get(this);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // This never updates: DBFlow's save updates the row with the same primary key, while here
        // a changed model adds another row.
        FlowManager.getDatabase().execSQL("INSERT OR IGNORE INTO " + table + " (" + TextUtils.join(", ", names)
                + ") VALUES (" + TextUtils.join(", ", marks) + ")", values);
    }
}
