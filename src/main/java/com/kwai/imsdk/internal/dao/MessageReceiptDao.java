/*
 * Singleton access to the message receipt table, whose rows map to MessageReceipt. bulkInsert
 * keeps the last row for each (targetType, target, seq) key and inserts the rest in one
 * transaction under the request's write lock. It collects each row that got a positive row ID, and
 * on an unexpected exception the collection is emptied. When needCallback is set it posts a
 * MessageReceiptEvent holding that collection, and it returns the collection's size.
 * updateReceipts runs a plain update under the same lock.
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
import com.kwai.chat.log.TraceFlagRegistry;
import com.kwai.imsdk.internal.data.MessageReceipt;
import com.kwai.imsdk.internal.database.KwaiReceiptDatabaseHelper;
import com.kwai.imsdk.internal.event.MessageReceiptEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageReceiptDao extends UserBoundTask {
    private static MessageReceiptDao instance;

    @Override
    protected final DbEntity fromValues(ContentValues contentValues) {
        return new MessageReceipt(contentValues);
    }

    @Override
    protected final DbEntity fromCursor(Cursor cursor) {
        return new MessageReceipt(cursor);
    }

    @Override
    protected final AbstractDao2 createRequest() {
        return new KwaiReceiptDatabaseHelper();
    }

    /**
     * Created on first use; later calls run switchUserIfChanged on the held instance.
     */
    public synchronized static MessageReceiptDao getInstance() {
        if (null != instance) {
            instance.switchUserIfChanged();
        } else {
            instance = new MessageReceiptDao(new KwaiReceiptDatabaseHelper(), GlobalContext.getContext());
        }
        return instance;
    }

    private MessageReceiptDao(AbstractDao2 request, Context context) {
        super(request, context);
    }

    @Override
    protected final List<String> getKeyColumns() {
        // Returns a fixed-size list, so adding to it throws UnsupportedOperationException.
        return Arrays.asList(new String[]{"targetType", "target", "seq"});
    }

    /**
     * 批量插入消息回执，返回新插入的条数
     */
    @Override
    public final int bulkInsert(ContentValues[] contents, boolean needCallback) {
        int cnt = 0;
        MessageReceipt mCache;

        // An empty array returns 0 and posts no event.
        if (contents.length > 0) {

            int count = contents.length;

            // Initial capacity for the result list: 10 rows give 5, while 3 rows give 3, because
            // halving applies only above 4.
            int length = (count > 4 ? count / 2 : count);

            // Ensure HashMap capacity is high enough to accommodate the largest expected number of entries
            // without causing re-hashing
            int max = (int) ((float) contents.length * 1.5D);

            Map<List<Object>, ContentValues> tempValues = new HashMap<>(max);

            // used to holds and calculate new receipts inserted
            List<MessageReceipt> newMessages = new ArrayList<>(length);

            for (ContentValues content : contents) {
                // Unboxing getAsInteger means a row without targetType throws NullPointerException
                // before any write.
                int targetType = content.getAsInteger("targetType");
                String target = content.getAsString("target");
                String seq = content.getAsString("seq");
                // Keys on targetType, target and seq as separate parts, matching getKeyColumns.
                // The last entry for each key wins.
                List<Object> key = Arrays.<Object>asList(targetType, target, seq);
                tempValues.put(key, content);
            }

            SQLiteDatabase db = getDatabase();
            String tableName = getRequest().getPrimaryTable().name;


            try {
                getRequest().lockWrite();
                Collection<ContentValues> valueCollection = tempValues.values();
                db.beginTransaction();
                try {
                    for (ContentValues value : valueCollection) {

                        long rowId = 0;

                        try {
                            // A failed insert is logged and leaves rowId at 0, so the row is
                            // skipped and the loop goes on with the next.
                            rowId = db.insertWithOnConflict(tableName,null, value, SQLiteDatabase.CONFLICT_REPLACE);

                            Logger.verbose("KwaiMessageDao bulkinsert, tableName=" + tableName+
                                    ", rowId=" + rowId + ",seq:" +
                                    value.getAsLong("seq"));

                        } catch (SQLException e) {
                            Logger.logThrowable(e);
                        }

                        if (rowId > 0) {
                            mCache = toKwaiReceipt(value);

                            newMessages.add(mCache);

                            cnt++;
                        }

                    }

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.logThrowable(e);
                    // The transaction was not marked successful and rolls back, so the partial
                    // results are dropped and both the event and the return value report zero
                    // rows.
                    newMessages.clear();
                    cnt = 0;
                } finally {
                    db.endTransaction();
                }
            } finally {
                getRequest().unlockWrite();
            }


            Logger.verbose((
                    tableName + String.format(", bulkInsert() insert %s data", cnt)));

            if (needCallback) {
                MessageReceiptEvent event = new MessageReceiptEvent(newMessages);
                // Posted even when no row was inserted, then carrying an empty list.
                EventBus.getDefault().post(event);
            }

            // The list size equals cnt on success and 0 after a rollback.
            cnt = newMessages.size();
        }

        return cnt;
    }

    private static MessageReceipt toKwaiReceipt(ContentValues values) {
        return new MessageReceipt(values);
    }

    public final int updateReceipts(ContentValues contents, String where, String[] whereArgs) {

        int cnt = 0;

            // Uses the inherited request field directly; the count is logged only when
            // TraceFlagRegistry.isLocked returns true for that flag name.
            String tableName = request.getPrimaryTable().name;

            try {
                request.lockWrite();

                // No event is posted; the result is the number of rows affected.
                cnt = getDatabase().updateWithOnConflict(tableName,
                        contents, where, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                if (TraceFlagRegistry.isLocked("log_control_mydao")) {
                    Logger.info((tableName + String.format(", update %s data", cnt)));
                }

            } finally {
                request.unlockWrite();
            }



        return cnt;
    }
}
