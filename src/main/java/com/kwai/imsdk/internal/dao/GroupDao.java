/*
 * Singleton access to the group info table, turning ContentValues and cursor rows into
 * KwaiGroupInfo objects. bulkInsert keeps only the last row per groupId and writes the rest in one
 * transaction under the request's write lock, replacing conflicting rows. It returns how many
 * inserts gave a positive row ID.
 */
package com.kwai.imsdk.internal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.common.app.context.GlobalContext;
import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.db.helper.AbstractDao2;
import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.database.KwaiGroupInfoDatabaseHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GroupDao extends UserBoundTask {
    private static GroupDao instance;

    @Override
    protected final DbEntity fromValues(ContentValues contentValues) {
        return toGroupInfo(contentValues);
    }

    @Override
    protected final DbEntity fromCursor(Cursor cursor) {
        return new KwaiGroupInfo(cursor);
    }

    @Override
    protected final AbstractDao2 createRequest() {
        return new KwaiGroupInfoDatabaseHelper();
    }

    /**
     * Creates the instance on first use; later calls reuse it and call switchUserIfChanged before
     * returning it. Synchronized so two first calls cannot build two instances.
     */
    public synchronized static GroupDao getInstance() {
        if (null != instance) {
            instance.switchUserIfChanged();
        } else {
            instance = new GroupDao(new KwaiGroupInfoDatabaseHelper(), GlobalContext.getContext());
        }
        return instance;
    }

    private GroupDao(AbstractDao2 request, Context context) {
        super(request, context);
    }

    /**
     * Returns null, while KeyValueDao and MessageReceiptDao name their key columns.
     */
    @Override
    protected final List<String> getKeyColumns() {
        return null;
    }

    /**
     * 批量插入群信息，groupId 相同的只保留最后一条
     */
    @Override
    public final int bulkInsert(ContentValues[] contents, boolean needCallback) {
        int cnt = 0;

        // An empty array writes nothing and returns 0 without touching the database.
        if (contents.length > 0) {
            // Ensure HashMap capacity is high enough to accommodate the largest expected number of entries
            // without causing re-hashing
            int max = (int) ((float) contents.length * 1.5D);

            List<DbEntity> conversationToUpdate = new ArrayList<>(contents.length);

            Map<String, ContentValues> tempValues = new HashMap<>(max);

            for (ContentValues content : contents) {
                // A later row with the same groupId replaces an earlier one; a missing groupId
                // becomes "null" here, so all such rows collapse into one.
                tempValues.put("" + content.getAsString("groupId"), content);
            }

            SQLiteDatabase db = getDatabase();
            String tableName = getRequest().getPrimaryTable().name;


            try {
                // The write lock is taken before the transaction starts and released in the outer
                // finally, so it is freed even if endTransaction throws.
                getRequest().lockWrite();
                Collection<ContentValues> valueCollection = tempValues.values();
                db.beginTransaction();
                try {
                    for (ContentValues value : valueCollection) {

                        long rowId = 0;

                        try {
                            // A failed insert is logged and leaves rowId at 0, so that row is
                            // skipped and not counted while the loop goes on; insertWithOnConflict
                            // also reports errors as -1, which the same test drops.
                            rowId = db.insertWithOnConflict(tableName,null, value, SQLiteDatabase.CONFLICT_REPLACE);

                            Logger.verbose("KwaiGroupInfo bulkinsert, tableName=" + tableName+
                                    ", rowId=" + rowId + " groupId:" + value.getAsString("groupId"));

                        } catch (SQLException e) {
                            Logger.logThrowable(e);
                        }

                        if (rowId > 0) {
                            conversationToUpdate.add(this.toGroupInfo(value));
                            cnt++;
                        }

                    }

                    // Reached only when the loop ends; any other exception skips it, so
                    // endTransaction rolls the whole batch back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.logThrowable(e);
                } finally {
                    db.endTransaction();
                }
            } finally {
                getRequest().unlockWrite();
            }


            Logger.verbose((
                    tableName + String.format(", bulkInsert() insert %s data", cnt)));

        }

        return cnt;
    }

    private static KwaiGroupInfo toGroupInfo(ContentValues values) {
        return new KwaiGroupInfo(values);
    }


}
