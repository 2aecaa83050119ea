/*
 * Stand-in for DBFlow's Select, written for this app because no registry serves DBFlow.
 */
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>("SELECT *", table);
    }
}
