/*
 * Defines the per-user conversation database at version 6, whose one table keeps a row per
 * (targetType, target) pair, and migrates older files step by step. Steps 2, 5 and 6 add columns.
 * Steps 3 and 4 drop the table and rebuild it from createTableDefinition, and so do every failed
 * step and every downgrade. A rebuild discards all stored conversations, and each rebuild first
 * calls AppStateUtils.setState(0) and resetState().
 */
package com.kwai.imsdk.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.db.constraint.UniqueConstraint;
import com.kwai.chat.db.schema.TableSchema;
import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.util.AppStateUtils;

public final class KwaiConversationDatabaseHelper extends UserDatabaseHelper {
   @Override
   public int getVersion() {
      return 6;
   }

   @Override
   public String getDatabaseName() {
      return "KwaiConversation.db";
   }

   /**
    * subBiz is not used; this overload builds the same schema as the no-argument constructor.
    */
   public KwaiConversationDatabaseHelper(String subBiz) {
      this();
   }

   public KwaiConversationDatabaseHelper() {
      this.addTable(createTableDefinition());
   }

   /**
    * Returns a new schema object on every call and is the only description of the current layout,
    * used at registration and for every rebuild. A new column therefore belongs here and also as
    * an ALTER step in onUpgrade behind a raised getVersion.
    */
   private static TableSchema createTableDefinition() {
      TableSchema table = new TableSchema("kwai_conversation");
      table.addColumn("targetType", " INTEGER DEFAULT 0");
      table.addColumn("target", " TEXT ");
      table.addColumn("unreadCount", " INTEGER DEFAULT 0 ");
      table.addColumn("updatedTime", " INTEGER DEFAULT 0 ");
      table.addColumn("priority", " INTEGER DEFAULT 0 ");
      table.addColumn("categoryId", " INTEGER DEFAULT 0 ");
      table.addColumn("pageCursor", " TEXT ");
      table.addColumn("lastContent", " TEXT ");
      table.addColumn("accountType", " INTEGER DEFAULT 0 ");
      table.addColumn("aggregateSession", " INTEGER DEFAULT 0 ");
      table.addColumn("jumpCategoryId", " INTEGER DEFAULT 0 ");
      table.addColumn("draft", " TEXT ");
      table.addColumn("targetReadSeqId", " INTEGER DEFAULT 0 ");
      table.addColumn("reminder", " TEXT ");
      // Rows are unique per (targetType, target) pair, so each conversation target has at most one
      // row.
      UniqueConstraint uniqueConstraint = new UniqueConstraint();
      uniqueConstraint.addColumn("targetType");
      uniqueConstraint.addColumn("target");
      table.addConstraint(uniqueConstraint);
      return table;
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Logger.verbose("KwaiConversationDatabaseHelper onUpgrade oldVersion:" + oldVersion + "newVersion:" + newVersion);
      // Each block runs when the old version lies below the boundary and the new one reaches it,
      // so a jump from 1 to 6 runs every block in order.
      if (oldVersion < 2 && newVersion >= 2) {
         try {
            AppStateUtils.setState(0);
            db.execSQL("alter table kwai_conversation add column aggregateSession INTEGER DEFAULT 0 ");
            db.execSQL("alter table kwai_conversation add column jumpCategoryId INTEGER DEFAULT 0 ");
            Logger.verboseTagged("KwaiConversationDatabaseHelper", "upgrade db : " + "alter table kwai_conversation add column aggregateSession INTEGER DEFAULT 0 ");
            Logger.verboseTagged("KwaiConversationDatabaseHelper", "upgrade db : " + "alter table kwai_conversation add column jumpCategoryId INTEGER DEFAULT 0 ");
         } catch (Throwable e) {
            Logger.logError("KwaiConversationDatabaseHelper", e);

            // If either ALTER fails, the table is dropped and recreated empty with the full
            // current schema.
            try {
               AppStateUtils.setState(0);
               AppStateUtils.resetState();
               db.execSQL("drop table kwai_conversation");
               db.execSQL(createTableDefinition().buildCreateTableSql());
            } catch (Throwable e1) {
               Logger.logError("KwaiConversationDatabaseHelper", e1);
            }
         }
      }

      // Traced from version 1 to 6: the rebuild at step 3 or 4 already creates targetReadSeqId and
      // reminder. The ALTERs at steps 5 and 6 then fail on a duplicate column, and each one
      // triggers another rebuild, which leaves an empty table with the current schema.
      if (oldVersion < 3 && newVersion >= 3) {
         try {
            AppStateUtils.setState(0);
            AppStateUtils.resetState();
            db.execSQL("drop table kwai_conversation");
            db.execSQL(createTableDefinition().buildCreateTableSql());
         } catch (Throwable e) {
            Logger.logError("KwaiConversationDatabaseHelper", e);
         }
      }

      if (oldVersion < 4 && newVersion >= 4) {
         try {
            AppStateUtils.setState(0);
            AppStateUtils.resetState();
            db.execSQL("drop table kwai_conversation");
            db.execSQL(createTableDefinition().buildCreateTableSql());
         } catch (Throwable e) {
            Logger.logError("KwaiConversationDatabaseHelper", e);
         }
      }

      if (oldVersion < 5 && newVersion >= 5) {
         String sql = "alter table kwai_conversation add column targetReadSeqId INTEGER DEFAULT 0 ";
         executeUpgradeSql(db, sql);
      }

      if (oldVersion < 6 && newVersion >= 6) {
         String sql = "alter table kwai_conversation add column reminder TEXT ";
         executeUpgradeSql(db, sql);
      }

   }

   /**
    * Runs the statements in order. The first failure skips the rest and drops and recreates the
    * table, so a failed migration ends in an empty table rather than a partly altered one.
    */
   private static void executeUpgradeSql(SQLiteDatabase db, String... sqls) {
      try {
         AppStateUtils.setState(0);
         String[] statements = sqls;
         int count = sqls.length;

         for (int index = 0; index < count; ++index) {
            String sql = statements[index];
            db.execSQL(sql);
            Logger.verboseTagged("KwaiConversationDatabaseHelper", "upgrade db 5To6(reminder) : " + sql);
         }
      } catch (Throwable e) {
         Logger.logError("KwaiConversationDatabaseHelper", e);

         try {
            AppStateUtils.setState(0);
            AppStateUtils.resetState();
            db.execSQL("drop table kwai_conversation");
            db.execSQL(createTableDefinition().buildCreateTableSql());
         } catch (Throwable e1) {
            Logger.logError("KwaiConversationDatabaseHelper", e1);
         }
      }

   }

   @Override
   public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      super.onDowngrade(db, oldVersion, newVersion);
      Logger.verbose("KwaiConversationDatabaseHelper onDowngrade oldVersion:" + oldVersion + "newVersion:" + newVersion);
      // Any move to a lower version discards every stored conversation and recreates the table
      // from this code's schema.
      if (oldVersion > newVersion) {
         try {
            AppStateUtils.setState(0);
            AppStateUtils.resetState();
            db.execSQL("drop table kwai_conversation");
            db.execSQL(createTableDefinition().buildCreateTableSql());
         } catch (Throwable e) {
            Logger.logError("KwaiConversationDatabaseHelper", e);
         }
      }

   }
}
