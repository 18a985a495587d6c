/*
 * Stores and queries one owner's conversation rows through the greenDAO conversation DAO that
 * DbManager opens for ownerId, and broadcasts changes on the default EventBus. Each write posts an
 * event once it succeeds: DbChangeEvent for row changes, and ConversationChangeEvent or
 * ConversationListEvent for unread and list updates. The readers page by category, priority and
 * updated time, and some widen a page so that it does not end partway through rows with the same
 * timestamp or before the oldest unread conversation. Most failures are logged and turned into
 * null, false or 0, but the target lookups rethrow.
 */
package com.kwai.imsdk.internal.biz;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.chat.sdk.client.MessageException;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.imsdk.ConversationIdentity;
import com.kwai.imsdk.ConversationInfo;
import com.kwai.imsdk.KwaiIMConstants;
import com.kwai.imsdk.internal.db.KwaiConversationDao;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj.MsgContent;
import com.kwai.imsdk.internal.event.ConversationChangeEvent;
import com.kwai.imsdk.internal.event.ConversationListEvent;
import com.kwai.imsdk.internal.event.DbChangeEvent;
import com.kwai.imsdk.internal.storage.DbManager;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.msg.BaseMsg;
import com.google.common.collect.Lists;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ConversationBiz {
    private static final String TAG = "KwaiConversationBiz";

    /**
     * Key passed to DbManager on every call, so each instance reads and writes only its own
     * owner's database.
     */
    private final String ownerId;

    public ConversationBiz(String str) {
        this.ownerId = str;
    }

    /**
     * getInstance delegates to this dispatcher, whose create builds a ConversationBiz bound to the
     * subBiz key as its ownerId.
     */
    private static final BizDispatcher<ConversationBiz> dispatcher = new BizDispatcher<ConversationBiz>() {
        @Override
        protected ConversationBiz create(String subBiz) {
            return new ConversationBiz(subBiz);
        }
    };

    public static ConversationBiz getInstance(String subBiz) {
        return dispatcher.get(subBiz);
    }

    /** The last-message summary a conversation keeps for a message. */
    public static MsgContent fromMessage(BaseMsg msg) {
        // Field-by-field copy of the message's identity, sequence numbers, statuses, body, extras,
        // reminder and target into the summary object.
        MsgContent content = new MsgContent();
        content.msgId = msg.getId();
        content.sender = msg.getSender();
        content.seq = msg.getSeq();
        content.clientSeq = msg.getClientSeq();
        content.msgType = msg.getMsgType();
        content.readStatus = msg.getReadStatus();
        content.outboundStatus = msg.getOutboundStatus();
        content.text = msg.getText();
        content.unknownTip = msg.getUnknownTip();
        content.content = msg.getContentBytes();
        content.extra = msg.getExtra();
        content.sendTime = msg.getSentTime();
        content.reminder = msg.getReminder();
        content.target = msg.getTarget();
        content.targetType = msg.getTargetType();
        return content;
    }

    public List<ConversationInfo> getAllConversations() {
        return getDao().queryBuilder().list();
    }

    /**
     * The DAO is looked up again on each call rather than held in a field.
     */
    private KwaiConversationDao getDao() {
        return DbManager.get(this.ownerId).getConversationDao();
    }

    /**
     * Base builder that every paged reader extends with extra where clauses; the category filter
     * is always an exact match.
     */
    public QueryBuilder<ConversationInfo> queryByCategory(int category) {
        return getDao().queryBuilder()
                .where(KwaiConversationDao.Properties.Category.eq(category));
    }

    /**
     * Posts a DbChangeEvent for the kwai_conversation table with an action code; in this class 1
     * goes with bulk inserts, 2 with single-row upserts and updates, and 3 with deletes.
     */
    private void postConversationChange(List<ConversationInfo> list, int action) {
        DbChangeEvent event = new DbChangeEvent<>("kwai_conversation", DbManager.get(this.ownerId).getDatabase());
        event.setChanges(action, list);
        EventBus.getDefault().post(event);
    }

    /**
     * The unread count is passed in as the event's action value, not as a separate count field.
     */
    private void postUnreadEvent(int category, int unreadCount) {
        ConversationChangeEvent event = new ConversationChangeEvent(category);
        event.setAction(unreadCount);
        event.setOwnerId(ownerId);
        EventBus.getDefault().post(event);
    }

    private void postListEvent(List<ConversationInfo> list) {
        ConversationListEvent event = new ConversationListEvent(list);
        event.setOwnerId(ownerId);
        EventBus.getDefault().post(event);
    }

    /**
     * 插入一条conversation记录，适用于获取到Conversation，插入到数据库
     */
    public boolean insertOrReplaceConversation(@NonNull ConversationInfo conversation) {
        // Returns false on null even though the parameter is marked NonNull, since the annotation
        // is not enforced at run time.
        if (conversation == null) {
            return false;
        }
        try {
            getDao().insertOrReplace(conversation);
            // The change event is posted only after the write succeeds; if the DAO throws, the
            // error is logged, nothing is posted and false is returned.
            postConversationChange(Collections.singletonList(conversation), 2);
            return true;
        } catch (Exception e) {
            MyLog.e(TAG, e);
        }
        return false;
    }

    public boolean bulkInsertConversations(List<ConversationInfo> conversationList, boolean postListEvent) {
        if (CollectionUtils.isEmpty(conversationList)) {
            MyLog.w(TAG, "bulkInsertKwaiConversation with empty list");
            return false;
        }
        try {
            // All rows are inserted or replaced in one transaction, so a failure leaves none of
            // them written.
            getDao().insertOrReplaceInTx(conversationList);

            // When postListEvent is false the rows are still written but no event is posted.
            if (postListEvent) {
                postConversationChange(conversationList, 1);
            }
            return true;
        } catch (Exception e) {
            MyLog.e(TAG, e);
        }
        return false;
    }

    public boolean bulkDeleteConversations(List<ConversationInfo> conversationIdentities) {

        if (CollectionUtils.isEmpty(conversationIdentities)) {
            return false;
        }

        QueryBuilder<ConversationInfo> qb = getDao().queryBuilder();

        List<String> conditionList = new ArrayList<>();

        // Builds one (target AND targetType AND category) group per identity, and the groups are
        // joined with OR below; for example two identities give "(...) OR (...)".
        for (ConversationIdentity conversationIdentity : conversationIdentities) {
            // the target is escaped as an SQL string literal
            conditionList.add("(" + KwaiConversationDao.Properties.Target.columnName + "="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(conversationIdentity.getTarget()))
                    + " AND " + KwaiConversationDao.Properties.TargetType.columnName + "=\"" + conversationIdentity.getTargetType()
                    + "\" AND " + KwaiConversationDao.Properties.Category.columnName + "=\"" + conversationIdentity.getCategoryId() + "\")");
        }

        // With a single identity the join leaves just one parenthesised group, with no OR.
        qb.where(new WhereCondition.StringCondition(StringUtils.join(conditionList.toArray(), " OR ")));

        try {
            // Deletes straight in SQL and does not detach entities, so cached entity objects for
            // the deleted rows stay in the DAO's identity scope.
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
            DbChangeEvent deleteEvent = new DbChangeEvent<>(DbManager.get(this.ownerId).getConversationDao().getTablename(), DbManager.get(this.ownerId).getDatabase());
            // The event carries the caller's list, not a fresh read from the database.
            deleteEvent.setChanges(3, conversationIdentities);
            EventBus.getDefault().post(deleteEvent);
            return true;
        } catch (Exception e) {
            MyLog.e(TAG, e);
        }

        return false;
    }

    public void cleanLastMsg(String target, int targetType) {
        try {
            // A lookup failure here is rethrown by getConversation and then caught and logged by
            // this method, so cleanLastMsg never throws.
            ConversationInfo conversationInfo = getConversation(target, targetType);
            if (conversationInfo != null) {
                // Only the last-message summary is cleared; the row itself stays and is updated in
                // place.
                conversationInfo.setLastContent((MsgContent) null);
                getDao().update(conversationInfo);
                postConversationChange(Collections.singletonList(conversationInfo), 2);
            }
        } catch (Exception e) {
            MyLog.e(TAG, "cleanConversationLastMsg", e);
        }
    }

    public boolean deleteAllConversations() {
        try {
            getDao().deleteAll();
            // Posts a ConversationChangeEvent for category -1 with value 1 rather than a
            // DbChangeEvent.
            postUnreadEvent(-1, 1);
            return true;
        } catch (Throwable e) {
            MyLog.e(TAG, e);
        }
        return false;
    }

    public boolean deleteConversation(String target, int targetType) {
        try {
            queryByTarget(target, targetType).buildDelete().executeDeleteWithoutDetachingEntities();
            // The deleted row is no longer available, so the event carries a new ConversationInfo
            // built from just the target type and target.
            postConversationChange(Collections.singletonList(new ConversationInfo(targetType, target)), 3);
        } catch (Exception e) {
            MyLog.e(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * Matches on target and target type only, not category, so it can match rows in several
     * categories.
     */
    private QueryBuilder<ConversationInfo> queryByTarget(String target, int targetType) {
        return getDao().queryBuilder()
                .where(KwaiConversationDao.Properties.Target.eq(target),
                        KwaiConversationDao.Properties.TargetType.eq(targetType));
    }

    @Nullable
    public ConversationInfo getConversation(String target, int targetType) {
        List<ConversationInfo> routine = null;
        try {
            Query<ConversationInfo> query = queryByTarget(target, targetType).build();
            routine = query.list();
        } catch (Exception e) {
            MyLog.e(TAG, e);
            // Unlike most readers here, the exception is logged and then rethrown to the caller.
            throw e;
        }
        // When several categories hold the same target, only the first row the query returns is
        // used.
        return CollectionUtils.isEmpty(routine) ? null : routine.get(0);
    }


    public Map<Pair<String, Integer>, ConversationInfo> getConversationsByTargets(List<String> targetList, int targetType) throws Exception {
        if (CollectionUtils.isEmpty(targetList)) {
            // An empty or null list is reported as MessageException 1004 instead of an empty
            // result.
            throw new MessageException(1004);
        }

        List<ConversationInfo> dataList = null;
        try {
            dataList = getDao().queryBuilder()
                    .where(KwaiConversationDao.Properties.TargetType.eq(targetType),
                            KwaiConversationDao.Properties.Target.in(targetList))
                    .list();
            if (dataList != null && dataList.size() > 0) {
                Map<Pair<String, Integer>, ConversationInfo> result = new HashMap<>();
                for (ConversationInfo info : dataList) {
                    // Keys are (target, targetType); a target that appears in several categories
                    // keeps only the last row read.
                    result.put(new Pair<>(info.getTarget(), info.getTargetType()), info);
                }
                return result;
            }
        } catch (Exception e) {
            MyLog.e(TAG, e);
            throw e;
        }
        return Collections.emptyMap();
    }

    public Map<Pair<Integer, String>, ConversationInfo> getConversationsByTargetsBatched(List<String> targets) {
        if (CollectionUtils.isEmpty(targets)) {
            return Collections.emptyMap();
        }

        List<ConversationInfo> dataList = new ArrayList<>();

        try {
            // Splits the targets into chunks of 100 so that each IN clause holds at most 100
            // values; for example 250 targets run three queries of 100, 100 and 50.
            List<List<String>> batchedTargets = Lists.partition(targets, 100);
            // blockingIterable hands over each chunk's result in chunk order, and they are
            // gathered into dataList.
            for (List<ConversationInfo> tempList : Observable.fromIterable(batchedTargets)
                    .map(this::queryByTargetList)
                    .blockingIterable()) {
                dataList.addAll(tempList);
            }

            if (dataList.size() > 0) {
                Map<Pair<Integer, String>, ConversationInfo> result = new HashMap<>();
                for (ConversationInfo info : dataList) {
                    // Unlike getConversationsByTargets, this map is keyed (targetType, target),
                    // and rows from every target type are included.
                    result.put(new Pair<>(info.getTargetType(), info.getTarget()), info);
                }
                return result;
            }
        } catch (Exception e) {
            MyLog.e(TAG, e);
            throw e;
        }
        return Collections.emptyMap();
    }

    private List<ConversationInfo> queryByTargetList(List<String> targetList) throws Exception {
        List<ConversationInfo> dataList;
        dataList = getDao().queryBuilder()
                .where(KwaiConversationDao.Properties.Target.in(targetList))
                .list();
        return dataList;
    }

    @Nullable
    public final List<ConversationInfo> getPagedConversations(int priority, long updatedAt, int category, int count, boolean newerFirst) {
        // A count of zero or less falls back to a page size of 10.
        if (count <= 0) {
            count = 10;
        }
        QueryBuilder<ConversationInfo> qb = queryByCategory(category)
                .where(KwaiConversationDao.Properties.Priority.eq(priority),
                        KwaiConversationDao.Properties.UpdatedTime.le(updatedAt));
        if (newerFirst) {
            qb.orderDesc(KwaiConversationDao.Properties.UpdatedTime);
        } else {
            qb.orderAsc(KwaiConversationDao.Properties.UpdatedTime);
        }
        List<ConversationInfo> rawInfo = null;
        try {
            rawInfo = qb.limit(count).list();

            // Taking the page again only when it is full and its first and last rows share one
            // timestamp; for example count 10 with every row at 500 means other rows at 500 may
            // lie beyond the limit.
            if (rawInfo != null && rawInfo.size() > 1 && rawInfo.size() == count
                    && rawInfo.get(0).getUpdatedTime() == rawInfo.get(rawInfo.size() - 1).getUpdatedTime()) {
                // 一楼的传输时间等于最后一条的传输时间，说明每条传输时间都相同
                rawInfo = queryUpdatedBetween(priority, rawInfo.get(0).getUpdatedTime() - 1,
                        rawInfo.get(0).getUpdatedTime(), category, true, newerFirst);
            }
        } catch (Throwable e) {
            MyLog.e(TAG + e);
        }
        return rawInfo;
    }

    /**
     * Type 1 takes rows at or above the given priority, ordered by priority and then time.
     */
    public final List<ConversationInfo> getTopConversations(int priority, int category, int count) {
        return queryConversations(priority, 1, category, count);
    }

    /**
     * Type 0 takes only rows at exactly the given priority.
     */
    public final List<ConversationInfo> getPriorityConversations(int priority, int category, int count) {
        return queryConversations(priority, 0, category, count);
    }

    private final List<ConversationInfo> queryConversations(int priority, int type, int category, int count) {
        if (count <= 0) {
            count = 10;
        }
        List<ConversationInfo> conversations = null;
        QueryBuilder<ConversationInfo> qb = queryByCategory(category);
        // Any type other than 0 or 1 adds no priority filter or ordering and just takes the
        // category's rows.
        if (type == 1) {
            qb.where(KwaiConversationDao.Properties.Priority.ge(priority))
                    .orderDesc(KwaiConversationDao.Properties.Priority, KwaiConversationDao.Properties.UpdatedTime);
        } else if (type == 0) {
            qb.where(KwaiConversationDao.Properties.Priority.eq(priority))
                    .orderDesc(KwaiConversationDao.Properties.UpdatedTime);
        }
        try {
            conversations = qb.limit(count).list();
            if (conversations != null && !conversations.isEmpty()) {
                // Integer.MAX_VALUE as count means every matching row was already fetched, so no
                // unread widening is needed.
                if (count == Integer.MAX_VALUE) {
                    return conversations;
                }
                // Looks up the oldest unread row at exactly this priority and category.
                ConversationInfo firstUnread = getFirstUnread(priority, category);
                // contains relies on ConversationInfo.equals; if the oldest unread row is not in
                // the page, the result becomes every row at this priority or above with
                // updatedTime from 0 to that row's time.
                if (firstUnread != null && !conversations.contains(firstUnread)) {
                    return queryUpdatedRange(priority, 0, firstUnread.getUpdatedTime(), category);
                }
            }
        } catch (Throwable e) {
            MyLog.e(TAG + e);
        }
        return conversations;
    }

    @Nullable
    public final List<ConversationInfo> getPinnedConversations(Integer priority, int category, int count) {
        List<ConversationInfo> conversations = null;
        try {
            if (count <= 0) {
                count = 10;
            }
            long t = System.currentTimeMillis();
            QueryBuilder<ConversationInfo> queryBuilder = queryByCategory(category);
            // A null priority leaves the priority unfiltered, so the newest rows of every priority
            // in the category are returned.
            if (priority != null) {
                queryBuilder.where(KwaiConversationDao.Properties.Priority.eq(priority));
            }
            conversations = queryBuilder.orderDesc(KwaiConversationDao.Properties.UpdatedTime)
                    .limit(count)
                    .list();
        } catch (Throwable e) {
            MyLog.e(TAG + e);
        }
        return conversations;
    }

    @Nullable
    public final List<ConversationInfo> getConversationsOlderThan(int priority, int category, long updatedAt, int count) {

        List<ConversationInfo> conversations = null;
        try {
            if (count <= 0) {
                count = 10;
            }
            // The updatedAt bound is strict: rows with exactly that time are left out, and the
            // newest of the older ones come first.
            conversations = queryByCategory(category)
                    .where(KwaiConversationDao.Properties.Priority.eq(priority),
                            KwaiConversationDao.Properties.UpdatedTime.lt(updatedAt))
                    .orderDesc(KwaiConversationDao.Properties.UpdatedTime)
                    .limit(count)
                    .list();
        } catch (Throwable e) {
            MyLog.e(TAG + e);
        }
        return conversations;
    }

    @Nullable
    public final List<ConversationInfo> getConversationsNewerThan(int priority, int category, long updatedTime) {
        List<ConversationInfo> conversations = null;
        try {
            // Strictly later than updatedTime, with no limit, so every newer row at this priority
            // is returned, newest first.
            conversations = queryByCategory(category)
                    .where(KwaiConversationDao.Properties.Priority.eq(priority),
                            KwaiConversationDao.Properties.UpdatedTime.gt(updatedTime))
                    .orderDesc(KwaiConversationDao.Properties.UpdatedTime)
                    .list();
        } catch (Throwable e) {
            MyLog.e(TAG + e);
        }
        return conversations;
    }

    public final List<ConversationInfo> getConversationsFromPriority(int priority, int category, int count) {
        List<ConversationInfo> conversations = null;
        try {
            if (count <= 0) {
                count = 10;
            }
            // Same query as getTopConversations but without the unread widening.
            conversations = queryByCategory(category)
                    .where(KwaiConversationDao.Properties.Priority.ge(priority))
                    .orderDesc(KwaiConversationDao.Properties.Priority, KwaiConversationDao.Properties.UpdatedTime)
                    .limit(count)
                    .list();
        } catch (Throwable e) {
            MyLog.e(TAG + e);
        }
        return conversations;
    }

    public final ConversationInfo getJumpConversation(int jumpCategory) {
        try {
            KwaiConversationDao dao = getDao();
            // Matches only rows whose target type is 6 and whose jump category equals the
            // argument, and takes the first row.
            List<ConversationInfo> list = dao.queryBuilder()
                    .where(KwaiConversationDao.Properties.TargetType.eq(6),
                            KwaiConversationDao.Properties.JumpCategory.eq(jumpCategory))
                    .limit(1)
                    .list();
            if (CollectionUtils.isEmpty(list)) {
                return null;
            }
            return list.get(0);
        } catch (Exception e) {
            MyLog.e(TAG, e);
        }
        return null;
    }

    public final int getUnreadCount(int category) {
        int unreadCount = 0;
        // Sums unread counts over rows in the category that are not muted and whose target type is
        // 0 or 4; the category number is concatenated into the SQL.
        String statement = "SELECT SUM(" + KwaiConversationDao.Properties.UnreadCount.columnName
                + ") FROM kwai_conversation"
                + " WHERE " + KwaiConversationDao.Properties.Category.columnName + "=" + category
                + " AND " + KwaiConversationDao.Properties.Mute.columnName + "=0"
                + " AND " + KwaiConversationDao.Properties.TargetType.columnName + " in (0,4)";
        Cursor cursor = null;
        try {
            cursor = DbManager.get(this.ownerId).rawQuery(statement, new String[0]);
            cursor.moveToFirst();
            // SQLite's SUM returns NULL when no rows match, and that is read here as 0; a query
            // error also leaves the result at 0.
            unreadCount = cursor.getInt(0);
            return unreadCount;
        } catch (Exception e) {
            MyLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unreadCount;
    }

    public final void markAllRead(int category) {
        try {
            QueryBuilder qb;
            // Category ALL drops the category filter so every conversation is cleared.
            if (category == KwaiIMConstants.Category.ALL) {
                qb = getDao().queryBuilder();
            } else {
                qb = queryByCategory(category);
            }
            List<ConversationInfo> conversations = qb
                    .where(KwaiConversationDao.Properties.UnreadCount.notEq(0))
                    .list();
            // Zeroes the unread count and clears the reminders on each row in memory before they
            // are all written back in one transaction.
            for (ConversationInfo conversation : conversations) {
                conversation.setUnreadCount(0);
                conversation.setReminders(Collections.emptyList());
            }
            getDao().updateInTx(conversations);
            // Two events follow the write: a ConversationListEvent with the cleared rows, then a
            // DbChangeEvent with action 2.
            postListEvent(conversations);
            postConversationChange(conversations, 2);
        } catch (Throwable e) {
            MyLog.e(e);
        }
    }

    @Nullable
    private ConversationInfo getFirstUnread(int priority, int category) {
        try {
            // The oldest unread row comes first because the ordering is ascending by updated time.
            List<ConversationInfo> list = queryByCategory(category)
                    .where(KwaiConversationDao.Properties.Priority.eq(priority),
                            KwaiConversationDao.Properties.UnreadCount.gt(0))
                    .orderAsc(KwaiConversationDao.Properties.UpdatedTime)
                    .limit(1)
                    .list();
            if (CollectionUtils.isEmpty(list)) {
                return null;
            }
            return list.get(0);
        } catch (Exception e) {
            MyLog.e(TAG, e);
        }
        return null;
    }

    @Nullable
    private List<ConversationInfo> queryUpdatedBetween(int priority, long t1, long t2, int category, boolean excludeT1, boolean desc) {
        QueryBuilder<ConversationInfo> qb = queryByCategory(category)
                .where(KwaiConversationDao.Properties.Priority.eq(priority));
        if (desc) {
            qb.orderDesc(KwaiConversationDao.Properties.UpdatedTime);
        } else {
            qb.orderAsc(KwaiConversationDao.Properties.UpdatedTime);
        }
        try {
            if (excludeT1) {
                // Only t1 is excluded. Example: t1 = 100 and t2 = 200 match 101 through 200.
                return qb.where(KwaiConversationDao.Properties.UpdatedTime.between(t1 + 1, t2)).list(); // exclude t1
            } else {
                return qb.where(KwaiConversationDao.Properties.UpdatedTime.between(t1, t2)).list();
            }
        } catch (Exception e) {
            MyLog.e(TAG, e);
        }
        return null;
    }

    /**
     * Both bounds are inclusive, and rows at this priority or above are returned with higher
     * priorities first and, within a priority, newer rows first.
     */
    private final List<ConversationInfo> queryUpdatedRange(int priority, long t1, long t2, int category) {
        QueryBuilder<ConversationInfo> qb = queryByCategory(category)
                .where(KwaiConversationDao.Properties.Priority.ge(priority))
                .orderDesc(KwaiConversationDao.Properties.Priority, KwaiConversationDao.Properties.UpdatedTime);
        try {
            return qb.where(KwaiConversationDao.Properties.UpdatedTime.between(t1, t2)).list();
        } catch (Exception e) {
            MyLog.e(TAG, e);
        }
        return null;
    }

    /**
     * 页面内(新到旧)，排序
     *
     * @param beginAt       开始时间
     * @param count         加载数量
     */
    public List<ConversationInfo> getConversationsPage(int category, int priority, long beginAt, int count) {
        List<ConversationInfo> result;
        try {
            QueryBuilder<ConversationInfo> qb = queryByCategory(category);
            // Selects rows at this priority no later than beginAt, plus every row of a lower
            // priority, so a page can run on from one priority into the next.
            WhereCondition condition = qb.and(KwaiConversationDao.Properties.Priority.eq(priority), KwaiConversationDao.Properties.UpdatedTime.le(beginAt));
            result = qb.whereOr(condition, KwaiConversationDao.Properties.Priority.lt(priority))
                    .orderDesc(KwaiConversationDao.Properties.Priority, KwaiConversationDao.Properties.UpdatedTime)
                    .limit(Math.max(count, count + 1))
                    .build()
                    .list();
            return result;
        } catch (Throwable e) {
            MyLog.e(TAG + e);
        }
        return null;
    }

}
