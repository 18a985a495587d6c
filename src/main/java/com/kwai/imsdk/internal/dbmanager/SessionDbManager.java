package com.kwai.imsdk.internal.dbmanager;

import android.util.Pair;

import com.kwai.imsdk.ConversationInfo;
import com.kwai.imsdk.internal.biz.ConversationBiz;
import com.kwai.middleware.bizbase.BizDispatcher;

import java.util.List;
import java.util.Map;

/**
 * Conversation (session) storage of one sub-business, as the clients call it: kept by ConversationBiz.
 */
public class SessionDbManager {
    private static final BizDispatcher<SessionDbManager> DISPATCHER = new BizDispatcher<SessionDbManager>() {
        @Override
        protected SessionDbManager create(String subBiz) {
            return new SessionDbManager(subBiz);
        }
    };

    private final ConversationBiz biz;

    private SessionDbManager(String subBiz) {
        biz = ConversationBiz.getInstance(subBiz);
    }

    public static SessionDbManager get(String subBiz) {
        return DISPATCHER.get(subBiz);
    }

    public static SessionDbManager getInstance(String subBiz) {
        return get(subBiz);
    }

    public ConversationInfo getConversation(String target, int targetType) {
        return biz.getConversation(target, targetType);
    }

    public Map<Pair<String, Integer>, ConversationInfo> getConversations(List<String> targets, int targetType)
            throws Exception {
        return biz.getConversationsByTargets(targets, targetType);
    }

    public List<ConversationInfo> getAllConversations() {
        return biz.getAllConversations();
    }

    public boolean saveConversations(List<ConversationInfo> conversations, boolean postListEvent) {
        return biz.bulkInsertConversations(conversations, postListEvent);
    }

    public boolean deleteConversations(List<ConversationInfo> conversations) {
        return biz.bulkDeleteConversations(conversations);
    }

    public boolean deleteSession(String target, int targetType) {
        return biz.deleteConversation(target, targetType);
    }

    public int getUnreadCount(int category) {
        return biz.getUnreadCount(category);
    }

    public boolean clearAll() {
        return biz.deleteAllConversations();
    }

    /** A page of one priority updated at or before the time; count asks for one more to tell if more exist. */
    public List<ConversationInfo> getConversationsByTime(int category, long updatedAt, int priority, int count,
                                                         boolean newerFirst) {
        return biz.getPagedConversations(priority, updatedAt, category, count, newerFirst);
    }

    /** Conversations at or above the priority, highest first. */
    public List<ConversationInfo> getConversationsGePriority(int category, int priority, int count) {
        return biz.getTopConversations(priority, category, count);
    }

    public List<ConversationInfo> getConversationsEqualPriority(Integer category, int priority, int count) {
        return biz.getPinnedConversations(priority, category, count);
    }

    public List<ConversationInfo> getConversationsGePriority4Locate(int category, int priority, int count) {
        return biz.getConversationsFromPriority(priority, category, count);
    }

    public List<ConversationInfo> getConversationsEqualPriority4Locate(int category, int priority, int count) {
        return biz.getPriorityConversations(priority, category, count);
    }

    /** Conversations of the priority updated before the time, newest first. */
    public List<ConversationInfo> getConversationsBeforeShow(int category, int priority, long updatedAt, int count) {
        return biz.getConversationsOlderThan(priority, category, updatedAt, count);
    }
}
