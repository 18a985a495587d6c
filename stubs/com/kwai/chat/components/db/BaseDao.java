// Stand-in for the Kwai chat SDK's table access base (com.kwai.chat.components.db.BaseDao, also
// reached as com.kwai.chat.base.db.BaseDao): rows of the primary table of one AbstractDao2 schema,
// read and written as DbEntity objects through ContentValues.
package com.kwai.chat.components.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.db.helper.AbstractDao2;
import com.kwai.chat.db.helper.DbHelper;
import com.kwai.chat.db.schema.TableSchema;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T extends DbEntity> {
    /** The schema and its open database, as the DAOs' callers reach them. */
    public final class Helper {
        public TableSchema getTableInfo() {
            return request.getPrimaryTable();
        }

        public TableSchema getPrimaryTable() {
            return request.getPrimaryTable();
        }

        public int getColumnIndex(String column) {
            return request.getColumnIndex(column);
        }

        public SQLiteDatabase openDatabase() {
            return getDatabase();
        }

        public void closeDatabase() {
        }

        public void beginTransaction() {
            getDatabase().beginTransaction();
        }

        public void endTransaction() {
            SQLiteDatabase db = getDatabase();
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        public void lockWrite() {
            request.lockWrite();
        }

        public void unlockWrite() {
            request.unlockWrite();
        }
    }

    protected final AbstractDao2 request;
    private final DbHelper openHelper;
    private final Helper helper = new Helper();

    public BaseDao(AbstractDao2 request, Context context) {
        this.request = request;
        this.openHelper = new DbHelper(request, context);
    }

    protected abstract T fromValues(ContentValues values);

    protected abstract T fromCursor(Cursor cursor);

    /** Columns that identify a row for replacing inserts; null when the row id alone does. */
    protected abstract List<String> getKeyColumns();

    public AbstractDao2 getRequest() {
        return request;
    }

    public AbstractDao2 getHelper() {
        return request;
    }

    public Helper getDbHelper() {
        return helper;
    }

    public SQLiteDatabase getDatabase() {
        return openHelper.getWritableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return getDatabase();
    }

    protected String table() {
        return request.getPrimaryTable().tableName;
    }

    public List<T> query(String selection, String[] args, String groupBy, String having, String orderBy,
                         String limit) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = getDatabase().query(table(), null, selection, args, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public int count(String selection, String[] args) {
        Cursor cursor = getDatabase().query(table(), new String[]{"COUNT(*)"}, selection, args, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long getMaxId() {
        Cursor cursor = getDatabase().rawQuery("SELECT MAX(_id) FROM " + table(), null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean insert(T row, boolean notify) {
        return bulkInsert(new ContentValues[]{row.toContentValues()}, notify) > 0;
    }

    public int insert(List<T> rows) {
        return bulkInsertList(rows, true);
    }

    public int insert(List<T> rows, boolean notify) {
        return bulkInsertList(rows, notify);
    }

    public int bulkInsertList(List<T> rows, boolean notify) {
        ContentValues[] values = new ContentValues[rows.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = rows.get(i).toContentValues();
        }
        return bulkInsert(values, notify);
    }

    /** Inserts the rows, replacing rows with the same key, in one transaction. */
    public int bulkInsert(ContentValues[] values, boolean notify) {
        SQLiteDatabase db = getDatabase();
        int count = 0;
        request.lockWrite();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insertWithOnConflict(table(), null, value, SQLiteDatabase.CONFLICT_REPLACE) > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            request.unlockWrite();
        }
        return count;
    }

    public int update(ContentValues values, String where, String[] args) {
        return update(values, where, args, true);
    }

    public int update(ContentValues values, String where, String[] args, boolean notify) {
        return getDatabase().update(table(), values, where, args);
    }

    public int delete(String where, String[] args) {
        return delete(where, args, true);
    }

    public int delete(String where, String[] args, boolean notify) {
        return getDatabase().delete(table(), where, args);
    }

    public int deleteAll(boolean notify) {
        return delete(null, null, notify);
    }
}
