// Stand-in for the IM SDK's message cache (com.kwai.imsdk.internal.message.MessageCache): the time of the
// last sync and whether a message is stored on this device (the message table of the main sub-business).
package com.kwai.imsdk.internal.message;

import com.kwai.imsdk.internal.db.KwaiMsgDao;
import com.kwai.imsdk.internal.storage.DbManager;

public final class MessageCache {
    private static final MessageCache INSTANCE = new MessageCache();
    private volatile long lastSyncTime;

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    public void setLastSyncTime(long time) {
        lastSyncTime = time;
    }

    public boolean isLocalExist(long msgId) {
        return DbManager.get(null).getKwaiMsgDao().queryBuilder()
                .where(KwaiMsgDao.Properties.Id.eq(msgId)).count() > 0;
    }
}
