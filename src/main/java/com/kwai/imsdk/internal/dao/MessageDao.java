/*
 * Singleton access to the message table, with writes that report what changed. bulkInsert drops
 * duplicate rows by a composite key and inserts the rest in one transaction under the request's
 * write lock. It gathers the inserted messages, the touched conversations as (targetType, target)
 * pairs, and the unread counts per conversation. When a callback is wanted, updateMessages and
 * deleteMessages query the matching rows before writing, because afterwards the rows are changed
 * or gone. Each method can post a KwaiMessageDatabaseChangedEvent on the default EventBus, tagged
 * 1, 2 or 3 for insert, update and delete.
 */
package com.kwai.imsdk.internal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.kwai.chat.common.app.context.GlobalContext;
import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.db.helper.AbstractDao2;
import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.database.KwaiMessageDatabaseHelper;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.event.KwaiMessageDatabaseChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageDao extends UserBoundTask {

    private static MessageDao instance;

    @Override
    protected final DbEntity fromValues(ContentValues contentValues) {
        return new MessageDataObj(contentValues);
    }

    @Override
    protected final DbEntity fromCursor(Cursor cursor) {
        return new MessageDataObj(cursor);
    }

    @Override
    protected final AbstractDao2 createRequest() {
        return new KwaiMessageDatabaseHelper();
    }

    /**
     * Created on first use; later calls run switchUserIfChanged on the held instance first.
     */
    public synchronized static MessageDao getInstance() {
        if (null != instance) {
            instance.switchUserIfChanged();
        } else {
            instance = new MessageDao(new KwaiMessageDatabaseHelper(), GlobalContext.getContext());
        }
        return instance;
    }

    private MessageDao(AbstractDao2 request, Context context) {
        super(request, context);
    }

    @Override
    protected final List<String> getKeyColumns() {
        return null;
    }

    /**
     * 批量插入消息，并统计发生变化的会话及其未读数
     */
    @Override
    public final int bulkInsert(ContentValues[] contents, boolean needCallback) {
        int cnt = 0;
        MessageDataObj mCache ;

        // An empty array returns 0 and posts no event, even when needCallback is true.
        if (contents.length > 0) {
            // Ensure HashMap capacity is high enough to accommodate the largest expected number of entries
            // without causing re-hashing
            int max = (int) ((float) contents.length * 1.5D);

            // Used for calculating and reporting conversation changes
            List<MessageDataObj> messagesToUpdate = new ArrayList<>(contents.length);

            // 发生变化的会话
            Set<Pair<Integer, String>> conversationsToUpdate = new HashSet<>(max);

            // 用于计算每一个会话中的未读消息
            Map<Pair<Integer, String>, Integer> unreadCounts = new HashMap<>(max);

            Map<String, ContentValues> tempValues = new HashMap<>(max);

            for (ContentValues content : contents) {
                // getAsInteger returns an Integer that is unboxed here, so a row without
                // targetType throws NullPointerException before anything is written.
                int targetType = content.getAsInteger("targetType");
                String target = content.getAsString("target");
                // Entries are deduplicated by clientSeq, seq, sender, targetType and target joined
                // with "|"; for example, 5, 7, "u", 0 and "t" give "5|7|u|0|t". A missing Long becomes
                // "null" in the key.
                String encryptKey = "" + content.getAsLong("clientSeq") + "|" + content.getAsLong("seq") + "|" +
                        content.getAsString("sender") + "|" + targetType + "|" + target;
                tempValues.put(encryptKey, content);
            }

            SQLiteDatabase db = getDatabase();
            String tableName = getRequest().getPrimaryTable().name;


            try {
                // Lock before the transaction and unlock in the outer finally, so the lock is
                // freed however the transaction ends.
                getRequest().lockWrite();
                Collection<ContentValues> valueCollection = tempValues.values();
                db.beginTransaction();
                try {
                    for (ContentValues value : valueCollection) {

                        long rowId = 0;

                        try {
                            // A failed insert is logged and leaves rowId at 0; -1 from an error
                            // also fails the test below, so such rows add nothing to the results.
                            rowId = db.insertWithOnConflict(tableName,null, value, SQLiteDatabase.CONFLICT_REPLACE);

                            Logger.verbose("KwaiMessageDao bulkinsert, tableName=" + tableName+
                                    ", rowId=" + rowId + ",seq:" +
                                    value.getAsLong("seq"));

                        } catch (SQLException e) {
                            Logger.logThrowable(e);
                        }

                        if (rowId > 0) {
                            mCache = this.toKwaiMessage(value);

                            messagesToUpdate.add(mCache);
                            // The set makes several messages of one conversation count once.
                            Pair<Integer, String> dao = new Pair( mCache.getTargetType(),
                                    mCache.getTarget());
                            conversationsToUpdate.add(dao);

                            // Only a message with read status 1 and unread-count flag 1 counts.
                            // Example: three inserted messages in one conversation, two of them
                            // with both flags 1, leave its count at 2; a conversation with none
                            // stays out of the map.
                            if (mCache.getReadStatus() == 1
                                    && mCache.getUnreadCountFlag() == 1) {
                                Integer unreadCountObj = unreadCounts.get(dao);
                                if (unreadCountObj != null) {
                                    unreadCounts.put(dao, unreadCountObj.intValue() + 1);
                                } else {
                                    unreadCounts.put(dao, 1);
                                }
                            }
                            cnt++;
                        }

                    }

                    // Reached only if the loop finishes; another exception skips it, and
                    // endTransaction then rolls the batch back.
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

            if (needCallback) {
                // Event 1 carries the inserted messages, the touched conversations in removedKeys
                // and the unread counts in keyCountMap; it is posted after the lock is released.
                KwaiMessageDatabaseChangedEvent event = new KwaiMessageDatabaseChangedEvent(1);
                event.messages = messagesToUpdate;
                event.removedKeys = conversationsToUpdate;
                event.keyCountMap = unreadCounts;
                EventBus.getDefault().post(event);
            }
        }

        return cnt;
    }

    private static MessageDataObj toKwaiMessage(ContentValues cv) {
        return new MessageDataObj(cv);
    }

    /**
     * 自定义的更新方法
     */
    @Deprecated
    public final int updateMessages(ContentValues contents, String where, String[] whereArgs, boolean mustCallback) {
        List<MessageDataObj> messagesToUpdate = null;

        Set<Pair<Integer, String>> conversationToUpdate = null;

        if (mustCallback) {
            // Rows are read before the update so each can be patched in memory with the same
            // values; without mustCallback no query runs.
            messagesToUpdate = query(where, whereArgs, null, null, null, null);


            if (messagesToUpdate != null && !messagesToUpdate.isEmpty()) {
                conversationToUpdate = new HashSet<>((int) ((float) messagesToUpdate.size() * 1.5D));

                for (int i = 0; i < messagesToUpdate.size(); ++i) {
                    messagesToUpdate.get(i).updateByContentValues(contents);

                    Pair<Integer, String> dao = new Pair(messagesToUpdate.get(i).getTargetType(),
                            messagesToUpdate.get(i).getTarget());
                    conversationToUpdate.add(dao);
                }
            }
        }

        int updateCnt = 0;

        try {
            getRequest().lockWrite();
            String tableName = getRequest().getPrimaryTable().name;

            // CONFLICT_REPLACE lets the update replace a conflicting row; the count is the number
            // of rows affected.
            updateCnt = getDatabase().updateWithOnConflict(tableName,
                    contents, where, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);

            Logger.verbose((
                    tableName + String.format(", update KwaiMessage %s data", updateCnt)));
        } finally {
            getRequest().unlockWrite();
        }

        // Posted only when rows changed and a callback was asked for, carrying the patched
        // messages and their conversations.
        if (updateCnt > 0 && mustCallback) {
            KwaiMessageDatabaseChangedEvent event = new KwaiMessageDatabaseChangedEvent(2);
            event.removedKeys = conversationToUpdate;
            event.messages = messagesToUpdate;

            EventBus.getDefault().post(event);

        }

        return updateCnt;
    }

    /**
     * 自己封装的删除方法
     */
    public final int deleteMessages(String where, String[] whereArgs, boolean mustCallback) {
        List<MessageDataObj> conversationToUpdate = null;

        Set<Pair<Integer, String>> messagesToUpdate = null;

        if (mustCallback) {
            // Rows are fetched before the delete because afterwards they no longer exist; their
            // (targetType, target) pairs name the affected conversations.
            conversationToUpdate = query(where, whereArgs, null, null, null, null);

            if (conversationToUpdate != null && !conversationToUpdate.isEmpty()) {
                messagesToUpdate = new HashSet<>((int) ((float) conversationToUpdate.size() * 1.5D));

                for (int i = 0; i < conversationToUpdate.size(); ++i) {
                    Pair<Integer, String> dao = new Pair(conversationToUpdate.get(i).getTargetType(),
                            conversationToUpdate.get(i).getTarget());
                    messagesToUpdate.add(dao);
                }
            }
        }

        int updateCnt = 0;

        try {
            getRequest().lockWrite();
            String tableName = getRequest().getPrimaryTable().name;

            updateCnt = getDatabase().delete(tableName, where, whereArgs);

            Logger.verbose((
                    tableName + String.format(", delete KwaiMessage %s data", updateCnt)));
        } finally {
            getRequest().unlockWrite();
        }

        // Posted only if rows were deleted and a callback was asked for; removedKeys holds the
        // conversation pairs, and messages holds the rows read before deletion.
        if (updateCnt > 0 && mustCallback) {
            KwaiMessageDatabaseChangedEvent event = new KwaiMessageDatabaseChangedEvent(3);
            event.removedKeys = messagesToUpdate;
            event.messages = conversationToUpdate;

            EventBus.getDefault().post(event);
        }

        return updateCnt;
    }

}
