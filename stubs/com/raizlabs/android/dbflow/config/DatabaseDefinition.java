// Stand-in for DBFlow's database handle (DBFlow is not served): runs a transaction.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public final class DatabaseDefinition {
  DatabaseDefinition() {}

  public DatabaseWrapper getWritableDatabase() {
    return new DatabaseWrapper(FlowManager.getWritableDatabase());
  }

  /** Runs the transaction at once, all or nothing. */
  public void executeTransaction(ITransaction transaction) {
    SQLiteDatabase db = FlowManager.getWritableDatabase();
    db.beginTransaction();
    try {
      transaction.execute(new DatabaseWrapper(db));
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
