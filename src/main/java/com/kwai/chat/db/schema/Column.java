package com.kwai.chat.db.schema;

/**
 * One column of a table schema: its name, its SQL type text and its place in the column list.
 */
final class Column {
    final String name;
    final String type;
    int position;

    Column(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /** Column constraints are written into the type text, so there is nothing to add. */
    String getConstraintSql() {
        return "";
    }
}
