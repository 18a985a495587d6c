// Stand-in for DBFlow's column reference (DBFlow is not served).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> {
  private final String columnName;

  public Property(Class<?> table, String columnName) {
    this.columnName = columnName;
  }

  public String getColumnName() {
    return columnName;
  }

  public Operator<T> eq(T value) {
    return Operator.op(columnName, "=", value);
  }

  public Operator<T> notEq(T value) {
    return Operator.op(columnName, "!=", value);
  }
}
