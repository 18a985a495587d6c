/*
 * Stores group member rows with one DAO per subbiz, each row identified by the pair of groupId and
 * userId. The dispatcher creates a DAO with its own KwaiGroupMemberDatabaseHelper for a new subbiz
 * and reuses it afterwards. Delete and update match on both columns. bulkInsert deduplicates a
 * batch on the same pair before writing it in one transaction under the helper's write lock.
 */
package com.kwai.imsdk.internal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.components.clogic.data.GlobalData;
import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.components.mydao.db.DatabaseHelper;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.imsdk.internal.data.KwaiGroupMember;
import com.kwai.imsdk.internal.database.KwaiGroupMemberDatabaseHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GroupMemberDao extends BaseDao {
  protected static final BizDispatcher<GroupMemberDao> dispatcher =
      new MultitonDaoDispatcher<GroupMemberDao>() {
        @Override
        protected final GroupMemberDao create(String subbiz) {
          return new GroupMemberDao(new KwaiGroupMemberDatabaseHelper(subbiz), GlobalData.app(), subbiz);
        }
      };

  private static KwaiGroupMember fromContentValues(ContentValues cv) {
    return new KwaiGroupMember(cv);
  }

  @Override
  public final int delete(DbEntity _className) {
    KwaiGroupMember obj = (KwaiGroupMember)_className;
    if (obj != null) {
      // A null entity deletes nothing and returns 0; only the row with that groupId and userId is
      // removed.
      return delete("groupId =? AND userId =? ", new String[]{String.valueOf(obj.groupId), obj.userId}, true);
    }
    return 0;
  }

  @Override
  protected final DbEntity getDataObject(ContentValues cv) {
    return fromContentValues(cv);
  }

  @Override
  protected final DbEntity getDataObject(Cursor c) {
    return new KwaiGroupMember(c);
  }

  @Override
  public final int update(DbEntity _className) {
    KwaiGroupMember obj = (KwaiGroupMember)_className;
    if (obj != null) {
      return update(obj.toContentValues(), "groupId =? AND userId =? ", new String[]{String.valueOf(obj.groupId), obj.userId}, true);
    }
    return 0;
  }

  public static GroupMemberDao getInstance() {
    return getInstanceFor(null);
  }

  public static GroupMemberDao getInstanceFor(String subbiz) {
    GroupMemberDao dao = dispatcher.get(subbiz);
    // This call is needed for newly created DAOs, which the dispatcher returns without the user
    // check; cached ones get the check there as well.
    dao.switchUserIfChanged();
    return dao;
  }

  private GroupMemberDao(DatabaseHelper helper, Context context, String subbiz) {
    super(helper, context, subbiz);
  }

  @Override
  protected final List<String> getLogicalPrimaryKeyColunmName() {
    return null;
  }

  @Override
  protected final DatabaseHelper createDatabaseHelper(String subbiz) {
    return new KwaiGroupMemberDatabaseHelper(subbiz);
  }

  @Override
  public final int bulkInsert(ContentValues[] values, boolean needNotify) {
    int insertCount = 0;
    if (values != null && values.length > 0) {
      // An initial map capacity of 1.5 times the batch avoids rehashing: 4 values give 6, which
      // rounds to 8 with a threshold of 6.
      int count = (int)(values.length * 1.5);
      List<KwaiGroupMember> valuesList = new ArrayList<KwaiGroupMember>(values.length);
      // deduplicate by groupId + userId before inserting
      Map<String, ContentValues> hashMap = new HashMap<String, ContentValues>(count);
      // A pair such as groupId 7 and userId "u1" maps to "7_u1"; a missing value shows up as
      // "null" in its key.
      for (final ContentValues contentValues : values) {
        // Key is groupId and userId joined by a separator. A later entry with the same key replaces the
        // earlier one.
        hashMap.put(contentValues.getAsString("groupId") + "_" + contentValues.getAsString("userId"), contentValues);
      }
      SQLiteDatabase db = getWritableDatabase();
      String tableName = getDatabaseHelper().getFirstTableProperty().getTableName();
      try {
        getDatabaseHelper().tryLockWrite();
        // Rows are written in the map's own order, not in the order of the input array.
        Collection<ContentValues> c = hashMap.values();
        db.beginTransaction();
        try {
          for (ContentValues contentValues : c) {
            long rowId = 0;
            try {
              // CONFLICT_REPLACE replaces a stored member row that clashes on a unique constraint;
              // an SQLException on one row is logged below and leaves rowId at 0.
              rowId = db.insertWithOnConflict(tableName, null, contentValues,
                  SQLiteDatabase.CONFLICT_REPLACE);
              MyLog.v("KwaiGroupMember bulkinsert, tableName=" + tableName + ", rowId=" + rowId + " groupId:" + contentValues.getAsString("groupId") );
            } catch (SQLException ee) {
              MyLog.e(ee);
            }
            // Only rows with a positive rowId are counted and collected into valuesList.
            if (rowId > 0) {
              insertCount++;
              valuesList.add(fromContentValues(contentValues));
            }
          }
          // This is reached only when the loop completes; an escaping exception skips it, and
          // endTransaction rolls back every row of the batch.
          db.setTransactionSuccessful();
        } catch (Exception e) {
          MyLog.e(e);
        } finally {
          db.endTransaction();
        }
      } finally {
        // This runs in finally so the write lock never stays held after an exception.
        getDatabaseHelper().tryUnlockWrite();
      }
      MyLog.v(tableName + String.format(", bulkInsert() insert %s data", insertCount));
    }
    return insertCount;
  }
}
