/*
 * Reads and writes typed key/value rows through a single process-wide DAO backed by
 * KvtDatabaseHelper, each row identified by its type and key columns. Delete and update build the
 * matching WHERE clause from the entity. Type and key are also reported to BaseDao as the logical
 * primary key.
 */
package com.kwai.imsdk.internal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.kwai.chat.components.clogic.data.GlobalData;
import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.components.mydao.db.DatabaseHelper;
import com.kwai.imsdk.internal.database.KvtDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public final class GeneralDataDao extends BaseDao {

  @Override
  public final int delete(DbEntity _className) {
    com.kwai.imsdk.internal.dataobj.GeneralDataObj obj = (com.kwai.imsdk.internal.dataobj.GeneralDataObj)_className;
    if (obj != null) {
      return delete("type =? AND key =? ", new String[]{String.valueOf(obj.getType()), obj.getKey()}, true);
    }
    return 0;
  }

  @Override
  protected final DbEntity getDataObject(ContentValues cv) {
    return new com.kwai.imsdk.internal.dataobj.GeneralDataObj(cv);
  }

  @Override
  protected final DbEntity getDataObject(Cursor c) {
    return new com.kwai.imsdk.internal.dataobj.GeneralDataObj(c);
  }

  @Override
  public final int update(DbEntity _className) {
    com.kwai.imsdk.internal.dataobj.GeneralDataObj obj = (com.kwai.imsdk.internal.dataobj.GeneralDataObj)_className;
    if (obj != null) {
      return update(obj.toContentValues(), "type =? AND key =? ",  new String[] {String.valueOf(obj.getType()), obj.getKey()}, true);
    }
    return 0;
  }

  public static synchronized GeneralDataDao getInstance() {
    // The instance is created lazily on the first call under the class lock; later calls let the
    // existing instance check for a user change before it is returned.
    if (instance == null) {
      instance = new GeneralDataDao(new KvtDatabaseHelper(), GlobalData.app());
    } else {
      instance.switchUserIfChanged();
    }
    return instance;
  }

  private GeneralDataDao(DatabaseHelper helper, Context context) {
    super(helper, context, null);
  }

  @Override
  protected final List<String> getLogicalPrimaryKeyColunmName(){
    // A new list is built on each call, naming the two columns that identify a row.
    final ArrayList<String> primaryKeys = new ArrayList<String>();
    primaryKeys.add("type");
    primaryKeys.add("key");
    return primaryKeys;
  }

  @Override
  protected final DatabaseHelper createDatabaseHelper(String subbiz) {
    // The subbiz argument is ignored; every call returns a new KvtDatabaseHelper.
    return new KvtDatabaseHelper();
  }

  private static GeneralDataDao instance;
}
