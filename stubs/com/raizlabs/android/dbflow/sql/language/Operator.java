// Stand-in for DBFlow's column comparison (DBFlow is not served). Values are bound as
// parameters; booleans as 1/0.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public final class Operator<T> implements SQLOperator {
  private final String column;
  private final String operation;
  private final Object value;

  Operator(String column, String operation, Object value) {
    this.column = column;
    this.operation = operation;
    this.value = value;
  }

  public static <T> Operator<T> op(String column, String operation, Object value) {
    return new Operator<>(column, operation, value);
  }

  @Override
  public void appendConditionToQuery(StringBuilder query, List<String> args) {
    query.append('`').append(column).append('`');
    if (value == null) {
      query.append("=".equals(operation) ? " IS NULL" : " IS NOT NULL");
      return;
    }
    query.append(' ').append(operation).append(" ?");
    args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
  }
}
