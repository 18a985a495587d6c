package com.kwai.imsdk.internal.dbmanager;

import android.database.Cursor;

import com.kwai.imsdk.internal.db.KwaiMsgDao;
import com.kwai.imsdk.internal.storage.DbManager;
import com.kwai.imsdk.msg.BaseMsg;
import com.kwai.middleware.bizbase.BizDispatcher;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Message storage of one sub-business: the stored messages of each conversation (greenDAO
 * table kwai_message), queried by seq, client seq and type.
 */
public class MessageCacheManager {
    public static final Property[] ORDER_BY_SEQ = {KwaiMsgDao.Properties.Seq, KwaiMsgDao.Properties.ClientSeq};
    public static final Property[] ORDER_BY_SHOW = {KwaiMsgDao.Properties.LocalSortSeq, KwaiMsgDao.Properties.ClientSeq};

    private static final BizDispatcher<MessageCacheManager> DISPATCHER = new BizDispatcher<MessageCacheManager>() {
        @Override
        protected MessageCacheManager create(String subBiz) {
            return new MessageCacheManager(subBiz);
        }
    };

    private final String subBiz;

    private MessageCacheManager(String subBiz) {
        this.subBiz = subBiz;
    }

    public static MessageCacheManager get(String subBiz) {
        return DISPATCHER.get(subBiz);
    }

    public static MessageCacheManager getInstance(String subBiz) {
        return get(subBiz);
    }

    private KwaiMsgDao dao() {
        return DbManager.get(subBiz).getKwaiMsgDao();
    }

    private QueryBuilder<BaseMsg> of(String target, int targetType) {
        return dao().queryBuilder().where(KwaiMsgDao.Properties.Target.eq(target),
                KwaiMsgDao.Properties.TargetType.eq(targetType));
    }

    /** The local id the next stored message gets. */
    public synchronized long nextId() {
        Cursor cursor = DbManager.get(subBiz).rawQuery("SELECT MAX(_id) FROM " + KwaiMsgDao.TABLENAME, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) + 1 : 1;
        } finally {
            cursor.close();
        }
    }

    public long insertMessage(BaseMsg message) {
        return insertMessage(message, false);
    }

    /** Unless told to skip the check, a message already stored under its client seq is not stored again. */
    public long insertMessage(BaseMsg message, boolean ignoreDupCheck) {
        if (!ignoreDupCheck && getMessage(message.getTarget(), message.getTargetType(), message.getClientSeq()) != null) {
            return -1;
        }
        return dao().insertOrReplace(message);
    }

    public void insertMessages(List<BaseMsg> messages, boolean ignoreDupCheck) {
        for (BaseMsg message : messages) {
            insertMessage(message, ignoreDupCheck);
        }
    }

    public boolean updateMessage(BaseMsg message) {
        return updateMessage(message, true);
    }

    /** Replaces the stored row of the message (found by target and client seq). */
    public boolean updateMessage(BaseMsg message, boolean notifyRefresh) {
        List<BaseMsg> rows = of(message.getTarget(), message.getTargetType())
                .where(KwaiMsgDao.Properties.ClientSeq.eq(message.getClientSeq())).list();
        if (rows.isEmpty()) {
            return false;
        }
        deleteMessagesByClientSeqs(message.getTarget(), message.getTargetType(),
                java.util.Collections.singletonList(message.getClientSeq()), true);
        dao().insert(message);
        return true;
    }

    /** Marks the conversation's stored messages up to readSeq as read (read status 0). */
    public void updateReadSeq(String target, int targetType, long readSeq, boolean notifyRefresh) {
        for (BaseMsg message : of(target, targetType).where(KwaiMsgDao.Properties.Seq.le(readSeq),
                KwaiMsgDao.Properties.ReadStatus.eq(1)).list()) {
            message.setReadStatus(0);
            updateMessage(message, notifyRefresh);
        }
    }

    public void updateAfterSend(String target, int targetType, long clientSeq, long seq, long sentTime,
                                int priority, int categoryId, int accountType) {
        BaseMsg message = getMessage(target, targetType, clientSeq);
        if (message == null) {
            return;
        }
        message.setSeqId(seq);
        message.setSentTime(sentTime);
        message.setPriority(priority);
        message.setCategoryId(categoryId);
        message.setAccountType(accountType);
        message.setOutboundStatus(1);
        updateMessage(message);
    }

    public BaseMsg getMessage(String target, int targetType, long clientSeq) {
        List<BaseMsg> rows = of(target, targetType).where(KwaiMsgDao.Properties.ClientSeq.eq(clientSeq)).limit(1).list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<BaseMsg> getMessagesByClientSeqs(String target, int targetType, List<Long> clientSeqs) {
        return queryMessagesByProperty(target, targetType, clientSeqs, KwaiMsgDao.Properties.ClientSeq);
    }

    public List<BaseMsg> queryMessagesByProperty(String target, int targetType, Collection<Long> values,
                                                 Property property) {
        return of(target, targetType).where(property.in(values)).list();
    }

    public List<BaseMsg> queryMessagesByIndex(long seq, long clientSeq, String target, int targetType, String sender) {
        return of(target, targetType).where(KwaiMsgDao.Properties.Seq.eq(seq),
                KwaiMsgDao.Properties.ClientSeq.eq(clientSeq), KwaiMsgDao.Properties.Sender.eq(sender)).list();
    }

    public List<BaseMsg> queryMessagesWhere(String target, int targetType, String where, long maxSeq, int limit) {
        QueryBuilder<BaseMsg> qb = of(target, targetType).where(KwaiMsgDao.Properties.Seq.le(maxSeq));
        if (where != null && !where.isEmpty()) {
            qb.where(new WhereCondition.StringCondition("(" + where + ")"));
        }
        return qb.orderDesc(ORDER_BY_SEQ).limit(limit).list();
    }

    /**
     * Up to count messages past the cursor on the first order column: older ones, newest first,
     * when reverse; else newer ones, oldest first. A cursor of 0 or less means no bound.
     */
    public List<BaseMsg> queryMessages(String target, int targetType, long cursor, int count, boolean reverse,
                                       Property... order) {
        return query(of(target, targetType), cursor, count, reverse, order);
    }

    /** As above, only messages of the type {@code show}. */
    public List<BaseMsg> queryMessages(String target, int targetType, long cursor, int show, int count,
                                       Property[] order, boolean reverse) {
        return query(of(target, targetType).where(KwaiMsgDao.Properties.MsgType.eq(show)), cursor, count, reverse, order);
    }

    public List<BaseMsg> queryMessages(String target, int targetType, int show, int count, Property[] order,
                                       boolean reverse) {
        return queryMessages(target, targetType, 0L, show, count, order, reverse);
    }

    private List<BaseMsg> query(QueryBuilder<BaseMsg> qb, long cursor, int count, boolean reverse, Property[] order) {
        if (cursor > 0) {
            qb.where(reverse ? order[0].lt(cursor) : order[0].gt(cursor));
        }
        return (reverse ? qb.orderDesc(order) : qb.orderAsc(order)).limit(count).list();
    }

    /** True when the seqs of the messages (newest first) are not consecutive. */
    public boolean hasGap(List<BaseMsg> messages) {
        for (int i = 1; i < messages.size(); i++) {
            if (messages.get(i - 1).getSeq() - messages.get(i).getSeq() > 1) {
                return true;
            }
        }
        return false;
    }

    public boolean deleteMessageLocal(String target, int targetType, long clientSeq, long seq, boolean keepConversation) {
        return deleteMessagesByClientSeqs(target, targetType, java.util.Collections.singletonList(clientSeq),
                keepConversation);
    }

    public boolean deleteMessagesByClientSeqs(String target, int targetType, List<Long> clientSeqs,
                                              boolean keepConversation) {
        of(target, targetType).where(KwaiMsgDao.Properties.ClientSeq.in(new ArrayList<>(clientSeqs)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        return true;
    }

    /** Removes every stored message of the conversation; the conversation goes too unless kept. */
    public boolean deleteSessionMessages(String target, int targetType, boolean keepConversation) {
        of(target, targetType).buildDelete().executeDeleteWithoutDetachingEntities();
        if (!keepConversation) {
            SessionDbManager.get(subBiz).deleteSession(target, targetType);
        }
        return true;
    }

    public boolean deleteMessages(String target, int targetType, boolean keepConversation) {
        return deleteSessionMessages(target, targetType, keepConversation);
    }
}
