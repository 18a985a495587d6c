/*
 * Defines the per-user group information database at version 1, with one table of group attributes
 * and an index on groupId. The constructor registers the schema, and upgrades do nothing.
 */
package com.kwai.imsdk.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.db.schema.Index;
import com.kwai.chat.db.schema.TableSchema;

public final class KwaiGroupInfoDatabaseHelper extends UserDatabaseHelper {
   /**
    * subBiz is ignored; the schema is identical to the one the no-argument constructor builds.
    */
   public KwaiGroupInfoDatabaseHelper(String subBiz) {
      this();
   }

   public KwaiGroupInfoDatabaseHelper() {
      TableSchema table = new TableSchema("kwai_group_info");
      table.addColumn("groupId", " TEXT ");
      table.addColumn("groupName", " TEXT ");
      table.addColumn("masterId", " TEXT ");
      table.addColumn("groupStatus", " INTEGER DEFAULT 0 ");
      table.addColumn("description", " TEXT ");
      table.addColumn("joinPermission", " INTEGER DEFAULT 0 ");
      table.addColumn("createTime", " INTEGER DEFAULT 0 ");
      table.addColumn("lastUpdateTime", " INTEGER DEFAULT 0 ");
      table.addColumn("groupType", " INTEGER DEFAULT 0 ");
      table.addColumn("forbiddenState", " INTEGER DEFAULT 0 ");
      table.addColumn("memberCount", " INTEGER DEFAULT 0 ");
      table.addColumn("topMembers", " TEXT ");
      // A plain Index, not a UniqueConstraint, so it speeds lookups by groupId but does not stop
      // two rows from sharing one groupId.
      Index targetIndex = new Index();
      targetIndex.addColumn("groupId");
      table.addConstraint(targetIndex);
      this.addTable(table);
   }

   @Override
   public int getVersion() {
      return 1;
   }

   @Override
   public String getDatabaseName() {
      return "KwaiGroupInfo.db";
   }

   /**
    * With the version still 1, there is no earlier layout to migrate.
    */
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }
}
