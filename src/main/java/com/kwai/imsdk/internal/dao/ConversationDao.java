/*
 * Stores conversation rows with one DAO per subbiz, each row identified by its targetType and
 * target columns. The static dispatcher builds an instance with its own
 * KwaiConversationDatabaseHelper the first time a subbiz is asked for and returns the cached one
 * after that. Single-row delete and update match on targetType and target. bulkInsert deduplicates
 * a batch, writes it in one transaction under the helper's write lock, and can post a
 * DatabaseChangedEvent on the default EventBus listing the rows it wrote.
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
import com.kwai.chat.components.mydao.event.DatabaseChangedEvent;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;
import com.kwai.imsdk.internal.database.KwaiConversationDatabaseHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConversationDao extends BaseDao {
  /**
   * Caches one ConversationDao per subbiz; create runs only when no instance is cached for that
   * key.
   */
  private static final BizDispatcher<ConversationDao> dispatcher =
      new MultitonDaoDispatcher<ConversationDao>() {
        @Override
        protected final ConversationDao create(String subbiz) {
          return new ConversationDao(new KwaiConversationDatabaseHelper(subbiz), GlobalData.app(), subbiz);
        }
      };

  private static KwaiConversationDataObj fromContentValues(ContentValues cv) {
    return new KwaiConversationDataObj(cv);
  }

  @Override
  public final int delete(DbEntity _className) {
    KwaiConversationDataObj obj = (KwaiConversationDataObj)_className;
    // A null entity deletes nothing and returns 0; otherwise the row matching both targetType and
    // target is removed.
    if (obj != null) {
      return delete("targetType =? AND target =? ", new String[]{String.valueOf(obj.getTargetType()), obj.getTarget()});
    }
    return 0;
  }

  @Override
  protected final DbEntity getDataObject(ContentValues cv) {
    return fromContentValues(cv);
  }

  @Override
  protected final DbEntity getDataObject(Cursor c) {
    return new KwaiConversationDataObj(c);
  }

  @Override
  public final int update(DbEntity _className) {
    KwaiConversationDataObj obj = (KwaiConversationDataObj)_className;
    return updateConversation(obj);
  }

  public static synchronized ConversationDao getInstance() {
    return getInstanceFor(null);
  }

  public static synchronized ConversationDao getInstanceFor(String subbiz) {
    return dispatcher.get(subbiz);
  }

  private ConversationDao(DatabaseHelper helper, Context context, String subbiz) {
    super(helper, context, subbiz);
  }

  @Override
  protected final List<String> getLogicalPrimaryKeyColunmName() {
    return null;
  }

  @Override
  protected final DatabaseHelper createDatabaseHelper(String subbiz) {
    return new KwaiConversationDatabaseHelper(subbiz);
  }

  @Override
  public final int bulkInsert(final ContentValues[] values, boolean needNotify) {
    int insertCount = 0;
    if (values != null && values.length > 0) {
      // The map is sized at 1.5 times the batch so it does not resize under the default 0.75 load
      // factor: 10 values give capacity 15, which rounds to 16 with a threshold of 12.
      int count = (int)(values.length * 1.5);
      List<KwaiConversationDataObj> valuesList = new ArrayList<KwaiConversationDataObj>(values.length);
      // deduplicate by targetType + target before inserting
      Map<String, ContentValues> hashMap = new HashMap<String, ContentValues>(count);
      for (final ContentValues contentValues : values) {
        // The key is the targetType digits followed directly by target, so targetType 0 and target
        // "42" give "042", and a later duplicate replaces the earlier entry. Every entry needs a
        // targetType, since intValue is called on it.
        hashMap.put(contentValues.getAsInteger("targetType").intValue() + contentValues.getAsString("target"), contentValues);
      }
      SQLiteDatabase db = getWritableDatabase();
      String tableName = getDatabaseHelper().getFirstTableProperty().getTableName();
      try {
        getDatabaseHelper().tryLockWrite();
        // HashMap values come back in no fixed order, so rows are not written in the order they
        // were passed in.
        Collection<ContentValues> c = hashMap.values();
        db.beginTransaction();
        try {
          for (ContentValues contentValues : c) {
            long rowId = 0;
            try {
              rowId = db.insertWithOnConflict(tableName, null, contentValues,
                  SQLiteDatabase.CONFLICT_REPLACE);
              MyLog.v("KwaiConversationDao bulkinsert, tableName=" + tableName + ", rowId=" + rowId + " targetId:" + contentValues.getAsString("target"));
            } catch (SQLException ee) {
              MyLog.e(ee);
            }
            if (rowId > 0) {
              insertCount++;
              valuesList.add(fromContentValues(contentValues));
            }
          }
          // This is reached only if the loop finishes; any other exception skips it, so
          // endTransaction rolls the batch back.
          db.setTransactionSuccessful();
        } catch (Exception e) {
          MyLog.e(e);
        } finally {
          db.endTransaction();
        }
      } finally {
        getDatabaseHelper().tryUnlockWrite();
      }
      MyLog.v(tableName + String.format(", bulkInsert() insert %s data", insertCount));
      if (needNotify) {
        final DatabaseChangedEvent event = new DatabaseChangedEvent(tableName, getDatabaseHelper().getDatabaseName());
        // The event carries change code 1 and only the rows whose insert returned a positive
        // rowId, and it is posted after the lock is released.
        event.addChangedDataList(1, valuesList);
        EventBus.getDefault().post(event);
      }
    }
    return insertCount;
  }

  public final int updateConversation(KwaiConversationDataObj _className) {
    KwaiConversationDataObj obj = _className;
    if (obj != null) {
      return update(obj.toContentValues(), "targetType =? AND target =? ", new String[]{String.valueOf(obj.getTargetType()), obj.getTarget()}, true);
    }
    return 0;
  }
}
