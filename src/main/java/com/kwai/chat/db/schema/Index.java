package com.kwai.chat.db.schema;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * An index of a table: its columns, whether it is unique, and an optional where clause for a
 * partial index. TableSchema builds the CREATE INDEX statement from it.
 */
public final class Index {
    public final ArrayList<String> columns = new ArrayList<String>();
    public boolean unique;
    public String where;

    public final void addColumn(String column) {
        if (!TextUtils.isEmpty(column)) {
            columns.add(column);
        }
    }

    /** Named after its columns, e.g. idx_targetType_target. */
    public final String getIndexName() {
        return "idx_" + TextUtils.join("_", columns);
    }
}
