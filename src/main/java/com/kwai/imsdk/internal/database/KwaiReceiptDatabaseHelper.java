/*
 * Defines the per-user read-receipt database at version 1, with one table of read and unread
 * counts per message key. The constructor registers the schema, and upgrades do nothing.
 */
package com.kwai.imsdk.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.db.constraint.UniqueConstraint;
import com.kwai.chat.db.schema.TableSchema;

public final class KwaiReceiptDatabaseHelper extends UserDatabaseHelper {
   @Override
   public int getVersion() {
      return 1;
   }

   @Override
   public String getDatabaseName() {
      return "KwaiReceipt.db";
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }

   public KwaiReceiptDatabaseHelper() {
      TableSchema table = new TableSchema("kwai_receipt");
      table.addColumn("target", " TEXT ");
      table.addColumn("targetType", " TEXT ");
      table.addColumn("seq", " TEXT ");
      table.addColumn("readCount", " INTEGER DEFAULT 0 ");
      table.addColumn("unreadCount", " INTEGER DEFAULT 0 ");
      table.addColumn("serverTime", " TEXT ");
      // Keeps one row per (target, targetType, seq) combination. targetType and seq are declared
      // TEXT, so they are stored and compared under text affinity.
      UniqueConstraint uniqueConstraint = new UniqueConstraint();
      uniqueConstraint.addColumn("target");
      uniqueConstraint.addColumn("targetType");
      uniqueConstraint.addColumn("seq");
      table.addConstraint(uniqueConstraint);
      this.addTable(table);
   }
}
