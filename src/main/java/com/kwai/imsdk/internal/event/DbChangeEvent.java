package com.kwai.imsdk.internal.event;

import java.util.List;

/** EventBus event: rows of a table changed (action as in KwaiIMConstants.ChangeType). */
public class DbChangeEvent<T> {
    public final String table;
    public final Object database;
    public int action;
    public List<T> rows;

    public DbChangeEvent(String table, Object database) {
        this.table = table;
        this.database = database;
    }

    public void setChanges(int action, List<T> rows) {
        this.action = action;
        this.rows = rows;
    }
}
