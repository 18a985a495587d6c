// Stand-in for DBFlow's database wrapper (DBFlow is not served).
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseWrapper {
  private final SQLiteDatabase database;

  public DatabaseWrapper(SQLiteDatabase database) {
    this.database = database;
  }

  public SQLiteDatabase getDatabase() {
    return database;
  }
}
