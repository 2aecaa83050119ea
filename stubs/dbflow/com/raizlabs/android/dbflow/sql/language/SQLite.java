/*
 * Stand-in for DBFlow's SQLite statement entry, written for this app because no registry serves
 * DBFlow.
 */
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    public static <TModel> From<TModel> delete(Class<TModel> table) {
        return new From<>("DELETE", table);
    }
}
