/*
 * Defines the per-user message database at version 7, with one message table, a five-column
 * uniqueness rule and two lookup indexes, and migrates older files version by version. Steps 2, 5,
 * 6 and 7 add columns. Steps 3 and 4, every failed step and every downgrade drop the table and
 * rebuild it from createTableDefinition, which discards stored messages. Each rebuild also
 * reissues the indexes as separate statements from buildIndexSql, because dropping a table in
 * SQLite drops its indexes too.
 */
package com.kwai.imsdk.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.db.constraint.UniqueConstraint;
import com.kwai.chat.db.schema.Index;
import com.kwai.chat.db.schema.TableSchema;
import com.kwai.chat.log.Logger;

import java.util.Iterator;

public final class KwaiMessageDatabaseHelper extends UserDatabaseHelper {
   @Override
   public int getVersion() {
      return 7;
   }

   @Override
   public String getDatabaseName() {
      return "KwaiMessage.db";
   }

   public KwaiMessageDatabaseHelper() {
      this.addTable(createTableDefinition());
   }

   /**
    * Returns a new schema object on each call and is the only description of the current layout,
    * used at registration and for every rebuild.
    */
   private static TableSchema createTableDefinition() {
      TableSchema table = new TableSchema("kwai_message");
      table.addColumn("targetType", " INTEGER DEFAULT 0");
      table.addColumn("target", " TEXT ");
      table.addColumn("sender", " TEXT ");
      table.addColumn("seq", " INTEGER DEFAULT 0 ");
      table.addColumn("clientSeq", " INTEGER DEFAULT 0 ");
      table.addColumn("sentTime", " INTEGER DEFAULT 0 ");
      table.addColumn("msgType", " INTEGER DEFAULT 0 ");
      table.addColumn("readStatus", " INTEGER DEFAULT 0");
      table.addColumn("outboundStatus", " INTEGER DEFAULT 0");
      table.addColumn("text", " TEXT ");
      table.addColumn("unknownTips", " TEXT ");
      table.addColumn("placeHolder", " TEXT ");
      table.addColumn("contentBytes", " BLOB ");
      table.addColumn("impactUnread", " INTEGER DEFAULT 0");
      table.addColumn("priority", " INTEGER DEFAULT 0 ");
      table.addColumn("categoryId", " INTEGER DEFAULT 0 ");
      table.addColumn("accountType", " INTEGER DEFAULT 0 ");
      table.addColumn("localSortSeq", " INTEGER DEFAULT 0 ");
      table.addColumn("reminders", " TEXT ");
      table.addColumn("extra", " TEXT ");
      table.addColumn("receipt", " INTEGER DEFAULT 0 ");
      table.addColumn("createSession", " INTEGER DEFAULT 0 ");
      // A row is unique by the combination of clientSeq, seq, sender, targetType and target, so
      // two messages that differ in any one of these may coexist.
      UniqueConstraint uniqueConstraint = new UniqueConstraint();
      uniqueConstraint.addColumn("clientSeq");
      uniqueConstraint.addColumn("seq");
      uniqueConstraint.addColumn("sender");
      uniqueConstraint.addColumn("targetType");
      uniqueConstraint.addColumn("target");
      table.addConstraint(uniqueConstraint);
      // Indexes the conversation key (targetType, target); a separate index on seq follows.
      Index targetIndex = new Index();
      targetIndex.addColumn("targetType");
      targetIndex.addColumn("target");
      table.addConstraint(targetIndex);
      Index seqIndex = new Index();
      seqIndex.addColumn("seq");
      table.addConstraint(seqIndex);
      return table;
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Logger.verbose("KwaiMessageDatabaseHelp onUpgrade oldVersion:" + oldVersion + "newVersion:" + newVersion);
      // Each block runs when the old version lies below the boundary and the new one reaches it,
      // so a jump from 1 to 7 runs all six blocks in order.
      if (oldVersion < 2 && newVersion >= 2) {
         addLocalSortSeqColumn(db);
      }

      if (oldVersion < 3 && newVersion >= 3) {
         try {
            db.execSQL("drop table kwai_message");
            db.execSQL(createTableDefinition().buildCreateTableSql());
            // A freshly built schema supplies the index list, and each index gets its own CREATE
            // statement after the table exists.
            Iterator iterator = createTableDefinition().indexes.iterator();

            while (iterator.hasNext()) {
               Index index = (Index) iterator.next();
               db.execSQL(createTableDefinition().buildIndexSql(index));
            }
         } catch (Throwable e) {
            Logger.logError("KwaiMessageDatabaseHelp", e);
         }
      }

      if (oldVersion < 4 && newVersion >= 4) {
         try {
            db.execSQL("drop table kwai_message");
            db.execSQL(createTableDefinition().buildCreateTableSql());
            Iterator iterator = createTableDefinition().indexes.iterator();

            while (iterator.hasNext()) {
               Index index = (Index) iterator.next();
               db.execSQL(createTableDefinition().buildIndexSql(index));
            }
         } catch (Throwable e) {
            Logger.logError("KwaiMessageDatabaseHelp", e);
         }
      }

      if (oldVersion < 5 && newVersion >= 5) {
         // Both columns go through one call, so if the first fails the second is never tried and
         // the table is rebuilt instead. A migrated table declares extra as BLOB, while a rebuilt
         // one declares it TEXT.
         String[] sqls = new String[]{"alter table kwai_message add column reminders TEXT ", "alter table kwai_message add column extra BLOB "};
         executeUpgradeSql(db, sqls);
      }

      if (oldVersion < 6 && newVersion >= 6) {
         String sql = "alter table kwai_message add column receipt INTEGER DEFAULT 0 ";
         executeUpgradeSql(db, sql);
      }

      // Traced from version 1 to 7: the rebuild at step 3 or 4 already creates reminders, extra,
      // receipt and createSession. Each later ALTER then fails on a duplicate column and triggers
      // another rebuild, which leaves an empty table with the current schema.
      if (oldVersion < 7 && newVersion >= 7) {
         String sql = "alter table kwai_message add column createSession INTEGER DEFAULT 0 ";
         executeUpgradeSql(db, sql);
      }

   }

   @Override
   public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      super.onDowngrade(db, oldVersion, newVersion);
      Logger.verbose("KwaiMessageDatabaseHelp onDowngrade oldVersion:" + oldVersion + "newVersion:" + newVersion);
      // Any downgrade discards all stored messages and recreates the table and its indexes from
      // this code's schema.
      if (oldVersion > newVersion) {
         try {
            db.execSQL("drop table kwai_message");
            db.execSQL(createTableDefinition().buildCreateTableSql());
            Iterator iterator = createTableDefinition().indexes.iterator();

            while (iterator.hasNext()) {
               Index index = (Index) iterator.next();
               db.execSQL(createTableDefinition().buildIndexSql(index));
            }
         } catch (Throwable e) {
            Logger.logError("KwaiMessageDatabaseHelp", e);
         }
      }

   }

   /**
    * Adds the version 2 column; on failure it falls back to the same drop, recreate and reindex
    * sequence as the other paths.
    */
   private static void addLocalSortSeqColumn(SQLiteDatabase db) {
      try {
         db.execSQL("alter table kwai_message add column localSortSeq INTEGER DEFAULT 0 ");
         Logger.verboseTagged("KwaiMessageDatabaseHelp", "upgrade db : " + "alter table kwai_message add column localSortSeq INTEGER DEFAULT 0 ");
      } catch (Throwable e) {
         Logger.logError("KwaiMessageDatabaseHelp", e);

         try {
            db.execSQL("drop table kwai_message");
            db.execSQL(createTableDefinition().buildCreateTableSql());
            Iterator iterator = createTableDefinition().indexes.iterator();

            while (iterator.hasNext()) {
               Index index = (Index) iterator.next();
               db.execSQL(createTableDefinition().buildIndexSql(index));
            }
         } catch (Throwable e1) {
            Logger.logError("KwaiMessageDatabaseHelp", e1);
         }
      }

   }

   /**
    * Runs the statements in order and stops at the first failure, then rebuilds the table with its
    * indexes. Unlike the conversation helper, it does not call AppStateUtils.
    */
   private static void executeUpgradeSql(SQLiteDatabase db, String... sqls) {
      try {
         String[] statements = sqls;
         int count = sqls.length;

         for (int position = 0; position < count; ++position) {
            String sql = statements[position];
            db.execSQL(sql);
            Logger.verboseTagged("KwaiMessageDatabaseHelp", "upgrade db : " + sql);
         }
      } catch (Throwable e) {
         Logger.logError("KwaiMessageDatabaseHelp", e);

         try {
            db.execSQL("drop table kwai_message");
            db.execSQL(createTableDefinition().buildCreateTableSql());
            Iterator iterator = createTableDefinition().indexes.iterator();

            while (iterator.hasNext()) {
               Index index = (Index) iterator.next();
               db.execSQL(createTableDefinition().buildIndexSql(index));
            }
         } catch (Throwable e1) {
            Logger.logError("KwaiMessageDatabaseHelp", e1);
         }
      }

   }
}
