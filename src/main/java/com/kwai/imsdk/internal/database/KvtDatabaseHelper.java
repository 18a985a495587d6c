/*
 * Defines a user-scoped SQLite database at version 1. It holds one table of text key/value pairs
 * plus an integer type column that defaults to 0 and is indexed. The constructor registers the
 * schema, and upgrades do nothing.
 */
package com.kwai.imsdk.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.db.schema.Index;
import com.kwai.chat.db.schema.TableSchema;

public final class KvtDatabaseHelper extends UserDatabaseHelper {
   @Override
   public int getVersion() {
      return 1;
   }

   @Override
   public String getDatabaseName() {
      return "Kvt.db";
   }

   public KvtDatabaseHelper() {
      TableSchema table = new TableSchema("kvt_data");
      table.addColumn("key", " TEXT ");
      table.addColumn("value", " TEXT ");
      table.addColumn("type", " INTEGER DEFAULT 0 ");
      Index typeIndex = new Index();
      typeIndex.addColumn("type");
      table.addConstraint(typeIndex);
      this.addTable(table);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }
}
