package com.kwai.imsdk.internal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.components.mydao.db.DatabaseHelper;

import java.util.List;

/**
 * Base of the per-sub-business DAOs (conversations, groups, general data): the chat SDK's table
 * access under the hook names these DAOs implement.
 */
public abstract class BaseDao extends com.kwai.chat.components.db.BaseDao {
    private final DatabaseHelper databaseHelper;

    protected BaseDao(DatabaseHelper helper, Context context, String subBiz) {
        super(helper, context);
        this.databaseHelper = helper;
    }

    protected abstract DbEntity getDataObject(ContentValues values);

    protected abstract DbEntity getDataObject(Cursor cursor);

    protected abstract List<String> getLogicalPrimaryKeyColunmName();

    protected abstract DatabaseHelper createDatabaseHelper(String subBiz);

    public abstract int delete(DbEntity row);

    public abstract int update(DbEntity row);

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /** These tables are opened per sub-business, not per user: there is nothing to switch. */
    public boolean switchUserIfChanged() {
        return false;
    }

    @Override
    protected DbEntity fromValues(ContentValues values) {
        return getDataObject(values);
    }

    @Override
    protected DbEntity fromCursor(Cursor cursor) {
        return getDataObject(cursor);
    }

    @Override
    protected List<String> getKeyColumns() {
        return getLogicalPrimaryKeyColunmName();
    }
}
