/*
 * Stores group information rows with one DAO per subbiz, each row identified by groupId. The
 * dispatcher creates a DAO with its own KwaiGroupInfoDatabaseHelper on the first request for a
 * subbiz and reuses it after that. Single-row delete and update match on groupId. bulkInsert
 * deduplicates a batch by groupId, writes it in one transaction under the helper's write lock, and
 * returns how many rows were written.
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
import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.database.KwaiGroupInfoDatabaseHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GroupInfoDao extends BaseDao {
  protected static final BizDispatcher<GroupInfoDao> dispatcher =
      new MultitonDaoDispatcher<GroupInfoDao>() {
        @Override
        protected final GroupInfoDao create(String subbiz) {
          return new GroupInfoDao(new KwaiGroupInfoDatabaseHelper(subbiz), GlobalData.app(), subbiz);
        }
      };

  private static KwaiGroupInfo fromContentValues(ContentValues cv) {
    return new KwaiGroupInfo(cv);
  }

  @Override
  public final int delete(DbEntity _className) {
    KwaiGroupInfo obj = (KwaiGroupInfo)_className;
    // A null entity deletes nothing and returns 0; groupId is turned into a string for the bound
    // argument.
    if (obj != null) {
      return delete("groupId =? ", new String[]{String.valueOf(obj.groupId)});
    }
    return 0;
  }

  @Override
  protected final DbEntity getDataObject(ContentValues cv) {
    return fromContentValues(cv);
  }

  @Override
  protected final DbEntity getDataObject(Cursor c) {
    return new KwaiGroupInfo(c);
  }

  @Override
  public final int update(DbEntity _className) {
    KwaiGroupInfo obj = (KwaiGroupInfo)_className;
    if (obj != null) {
      return update(obj.toContentValues(), "groupId =? ", new String[]{String.valueOf(obj.groupId)}, true);
    }
    return 0;
  }

  public static GroupInfoDao getInstance() {
    return getInstanceFor(null);
  }

  public static GroupInfoDao getInstanceFor(String subbiz) {
    GroupInfoDao dao = dispatcher.get(subbiz);
    // This call is needed because a freshly created DAO comes back from the dispatcher without the
    // user check, which only cached instances get there; a cached one is therefore checked twice.
    dao.switchUserIfChanged();
    return dao;
  }

  private GroupInfoDao(DatabaseHelper helper, Context context, String subbiz) {
    super(helper, context, subbiz);
  }

  @Override
  protected final List<String> getLogicalPrimaryKeyColunmName() {
    return null;
  }

  @Override
  protected final DatabaseHelper createDatabaseHelper(String subbiz) {
    return new KwaiGroupInfoDatabaseHelper(subbiz);
  }

  @Override
  public final int bulkInsert(ContentValues[] values, boolean needNotify) {
    int insertCount = 0;
    if (values != null && values.length > 0) {
      // 1.5 times the batch keeps the map from resizing at the default 0.75 load factor: 20 values
      // give capacity 30, which rounds to 32 with a threshold of 24.
      int count = (int)(values.length * 1.5);
      List<KwaiGroupInfo> valuesList = new ArrayList<KwaiGroupInfo>(values.length);
      // deduplicate by groupId before inserting
      Map<String, ContentValues> hashMap = new HashMap<String, ContentValues>(count);
      for (final ContentValues contentValues : values) {
        // The empty-string prefix turns a missing groupId into the key "null", so all entries
        // without one collapse into a single entry; the last duplicate wins.
        hashMap.put("" + contentValues.getAsString("groupId"), contentValues);
      }
      SQLiteDatabase db = getWritableDatabase();
      String tableName = getDatabaseHelper().getFirstTableProperty().getTableName();
      try {
        getDatabaseHelper().tryLockWrite();
        Collection<ContentValues> c = hashMap.values();
        db.beginTransaction();
        try {
          for (ContentValues contentValues : c) {
            long rowId = 0;
            try {
              // A row that clashes on a unique constraint is replaced. An SQLException on one row
              // is logged, leaves rowId at 0 and does not stop the batch.
              rowId = db.insertWithOnConflict(tableName, null, contentValues,
                  SQLiteDatabase.CONFLICT_REPLACE);
              MyLog.v("KwaiGroupInfo bulkinsert, tableName=" + tableName + ", rowId=" + rowId + " groupId:" + contentValues.getAsString("groupId") );
            } catch (SQLException ee) {
              MyLog.e(ee);
            }
            if (rowId > 0) {
              insertCount++;
              valuesList.add(fromContentValues(contentValues));
            }
          }
          // This is skipped when anything else throws in the loop, in which case endTransaction
          // rolls back every row.
          db.setTransactionSuccessful();
        } catch (Exception e) {
          MyLog.e(e);
        } finally {
          db.endTransaction();
        }
      } finally {
        // The write lock is released even if opening or ending the transaction fails.
        getDatabaseHelper().tryUnlockWrite();
      }
      MyLog.v(tableName + String.format(", bulkInsert() insert %s data", insertCount));
    }
    return insertCount;
  }
}
