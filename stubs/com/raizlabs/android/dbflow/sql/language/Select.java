// Stand-in for DBFlow's SELECT (DBFlow is not served): always selects whole rows.
package com.raizlabs.android.dbflow.sql.language;

public final class Select {
  Select() {}

  public <T> From<T> from(Class<T> table) {
    return new From<>(table);
  }
}
