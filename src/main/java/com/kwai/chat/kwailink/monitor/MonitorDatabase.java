/*
 * Singleton data-access object for Monitor.db, created once in a static initializer from
 * MonitorHelper and the client context. It builds MonitorRecord objects from rows and values and
 * forwards two-argument delete and update with false as the extra flag. It also overrides
 * bulkInsert to add rows in one transaction under the helper's write lock.
 */
package com.kwai.chat.kwailink.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.components.db.BaseDao;
import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.db.helper.AbstractDao2;
import com.kwai.chat.kwailink.base.ClientInfo;

import java.util.List;

final class MonitorDatabase extends BaseDao {

    private static MonitorDatabase instance;

    @Override
    protected final DbEntity fromValues(ContentValues values) {
        return new MonitorRecord(values);
    }

    @Override
    protected final DbEntity fromCursor(Cursor cursor) {
        return new MonitorRecord(cursor);
    }

    static {
        // Runs when the class is first used, so ClientInfo.getContext must already return the
        // context by then.
        instance = new MonitorDatabase(new MonitorHelper(), ClientInfo.getContext());
    }

    /**
     * getInstance:(获得实例). <br/>
     *
     * @return the instance
     */
    public static MonitorDatabase getInstance() {
        return instance;
    }

    /**
     * @param dbHelper
     * @param context
     */
    private MonitorDatabase(AbstractDao2 dbHelper, Context context) {
        super(dbHelper, context);
    }

    @Override
    protected final List<String> getKeyColumns() {
        return null;
    }

    @Override
    public final int delete(String selection, String[] selectionArgs) {
        return delete(selection, selectionArgs, false);
    }

    @Override
    public final int update(ContentValues values, String whereClause, String[] whereArgs) {
        return update(values, whereClause, whereArgs, false);
    }

    /**
     * 插入数据
     */
    @Override
    public final int bulkInsert(ContentValues[] values, boolean notify) {
        String table;
        int count = 0;
        // An empty array returns 0 without taking the lock.
        if (values.length > 0) {
            table = getDbHelper().getPrimaryTable().tableName;
            try {
                getDbHelper().lockWrite();
                SQLiteDatabase db = getDatabase();
                db.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        long rowID = 0;
                        try {
                            // 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row with an existing key
                            // replaces it; an SQLException on one row is skipped and that row is
                            // not counted.
                            rowID = db.insertWithOnConflict(table, null, cv, 5);
                        } catch (SQLException e) {
                        }

                        if (rowID > 0) {
                            count++;
                        }
                    }
                    // Reached only if the loop ends normally; otherwise the exception is swallowed
                    // and endTransaction, without the success mark, rolls the batch back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    db.endTransaction();
                }
            } finally {
                // The write lock is released even if opening the database or the transaction
                // throws.
                getDbHelper().unlockWrite();
            }
        }
        return count;
    }
}
