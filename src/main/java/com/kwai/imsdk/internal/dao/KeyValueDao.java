/*
 * Singleton access to a key-value table whose rows map to KvtDataObj, created on the first
 * getInstance and checked with switchUserIfChanged on later calls. It overrides no insert or
 * update method.
 */
package com.kwai.imsdk.internal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.kwai.chat.common.app.context.GlobalContext;
import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.db.helper.AbstractDao2;
import com.kwai.imsdk.internal.database.KvtDatabaseHelper;
import com.kwai.imsdk.internal.dataobj.KvtDataObj;

import java.util.ArrayList;
import java.util.List;

public final class KeyValueDao extends UserBoundTask {

    private static KeyValueDao instance;

    @Override
    protected final DbEntity fromValues(ContentValues contentValues) {
        return new KvtDataObj(contentValues);
    }

    @Override
    protected final DbEntity fromCursor(Cursor cursor) {
        return new KvtDataObj(cursor);
    }

    @Override
    protected final AbstractDao2 createRequest() {
        return new KvtDatabaseHelper();
    }

    public synchronized static KeyValueDao getInstance() {
        if (null != instance) {
            instance.switchUserIfChanged();
        } else {
            instance = new KeyValueDao(new KvtDatabaseHelper(), GlobalContext.getContext());
        }
        return instance;
    }

    private KeyValueDao(AbstractDao2 request, Context context) {
        super(request, context);
    }

    @Override
    protected final List<String> getKeyColumns() {
        // Names type and key, in that order, as key columns; a new list is built on each call, so
        // callers may change it.
        List<String> ret = new ArrayList<>();
        ret.add("type");
        ret.add("key");
        return ret;
    }

}
