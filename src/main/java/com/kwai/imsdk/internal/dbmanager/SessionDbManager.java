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
}
