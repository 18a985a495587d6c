package com.kwai.imsdk.internal.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO table whose entities are written and read as ContentValues keyed by column name,
 * with a text primary key.
 */
abstract class ValuesDao<T> extends AbstractDao<T, String> {
    ValuesDao(DaoConfig config) {
        super(config);
    }

    protected abstract ContentValues toValues(T entity);

    protected abstract T fromValues(ContentValues values);

    /** CREATE TABLE for the properties: the key column is the text primary key. */
    static void createTable(Database db, String table, Property[] properties) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
        for (int i = 0; i < properties.length; i++) {
            Property p = properties[i];
            String type = p.type == String.class ? "TEXT" : "INTEGER";
            sql.append(i == 0 ? "" : ",").append('"').append(p.columnName).append("\" ").append(type)
                    .append(p.primaryKey ? " PRIMARY KEY NOT NULL" : "");
        }
        db.execSQL(sql.append(");").toString());
    }

    private void bind(Object stmt, T entity) {
        ContentValues cv = toValues(entity);
        for (Property p : getProperties()) {
            Object v = cv.get(p.columnName);
            int index = p.ordinal + 1;
            if (v instanceof Boolean) v = (Boolean) v ? 1L : 0L;
            if (stmt instanceof DatabaseStatement) {
                DatabaseStatement s = (DatabaseStatement) stmt;
                if (v instanceof String) s.bindString(index, (String) v);
                else if (v instanceof Number) s.bindLong(index, ((Number) v).longValue());
                else s.bindNull(index);
            } else {
                SQLiteStatement s = (SQLiteStatement) stmt;
                if (v instanceof String) s.bindString(index, (String) v);
                else if (v instanceof Number) s.bindLong(index, ((Number) v).longValue());
                else s.bindNull(index);
            }
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        stmt.clearBindings();
        bind(stmt, entity);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
        bind(stmt, entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, cv);
        return fromValues(cv);
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        throw new UnsupportedOperationException("rows are read into new entities");
    }

    @Override
    protected String updateKeyAfterInsert(T entity, long rowId) {
        return getKey(entity);
    }

    @Override
    public boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
