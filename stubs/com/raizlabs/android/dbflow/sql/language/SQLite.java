// Stand-in for DBFlow's query entry (DBFlow is not served).
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {
  private SQLite() {}

  public static Select select() {
    return new Select();
  }
}
