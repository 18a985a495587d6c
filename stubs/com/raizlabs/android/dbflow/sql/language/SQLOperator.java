// Stand-in for DBFlow's condition (DBFlow is not served): a SQL fragment with its arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
  /** Appends the condition with "?" placeholders and adds its values to args. */
  void appendConditionToQuery(StringBuilder query, List<String> args);
}
