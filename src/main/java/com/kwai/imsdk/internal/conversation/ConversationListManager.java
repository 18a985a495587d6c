/*
 * Holds one conversation type's list: conversations from MessageSDKClient loads or from
 * onDataChanged pass the optional filter into a map keyed by target and target type. After each
 * batch the map is sorted into a locked list, which getItems copies out. Repeated load calls page
 * through the data, first the priority and equal-priority sets, then conversations older than the
 * smallest latestSeq held. A conversation seen again replaces its earlier entry.
 */
package com.kwai.imsdk.internal.conversation;

import android.util.Pair;

import com.kwai.imsdk.ConversationItem;
import com.kwai.imsdk.internal.MessageConverter;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.dataobj.ConversationListener;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;
import com.kwai.imsdk.internal.util2.ImStatusUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责管理具体类型的会话列表
 */
public final class ConversationListManager implements ConversationListener {
    /**
     * Keyed by ImStatusUtils.buildKey(target, targetType), for example "abc_1", and concurrent so
     * pushes and loads can write while another thread copies its values.
     */
    private final ConcurrentHashMap<String, ConversationItem> conversationMap = new ConcurrentHashMap<>();
    /**
     * Sorted snapshot of the map's values; getItems and sortAndPublish hold its monitor.
     */
    private final List<ConversationItem> items = new ArrayList<>();
    /**
     * Example: unread 3 comes before unread 1, and at equal unread counts latestSeq 20 comes
     * before 10.
     */
    private final Comparator<ConversationItem> comparator = new Comparator<ConversationItem>() {
        @Override
        public int compare(ConversationItem l, ConversationItem r) {
            // 先比较未读数，未读数大的排前面
            if (l.getUnreadCount() != r.getUnreadCount()) {
                return r.getUnreadCount() - l.getUnreadCount();
            }
            // 再比较 latestSeq，大的排前面
            return Long.compare(r.getLatestSeq(), l.getLatestSeq());
        }
    };

    private final int conversationType;
    /**
     * When null, putConversations accepts every non-null conversation.
     */
    public MessageConverter filter;

    public ConversationListManager(int conversationType, MessageConverter filter) {
        this.conversationType = conversationType;
        this.filter = filter;
    }

    /**
     * A copy is returned, so callers can iterate while sortAndPublish swaps the list.
     */
    public final List<ConversationItem> getItems() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    @SuppressWarnings("unchecked")
    public final boolean load() {
        boolean hasMore;
        int len;
        synchronized (items) {
            len = items.size();
        }

        // Each set is published as soon as it arrives, so getItems shows priority conversations
        // before the equal-priority fetch returns; if neither adds an item, the next call lands
        // here again, and this branch always reports more to load.
        if (len == 0) {
            // 如果长度为0，说明尚未加载会话
            // 先尝试加载高优会话
            List<KwaiConversationDataObj> priorityConvs = MessageSDKClient.getPriorityConversations(conversationType);
            if (priorityConvs != null) {
                putConversations(priorityConvs);
                sortAndPublish();
            }
            // 再尝试加载等优先级会话
            List<KwaiConversationDataObj> equalConvs = MessageSDKClient.getEqualPriorityConversations(conversationType);
            if (equalConvs != null) {
                putConversations(equalConvs);
                sortAndPublish();
            }
            hasMore = true;
        } else {
            // 如果长度不为0，说明已经加载过会话
            // 按时间顺序拉取会话
            // items is ordered by unread count first, so the cursor is the oldest latestSeq of
            // all items rather than that of the last item.
            long cursor = items.get(len - 1).getLatestSeq();
            // Example: latestSeq values 50, 30 and 40 give cursor 30, whichever item sits last.
            for (ConversationItem item : getItems()) {
                cursor = Math.min(cursor, item.getLatestSeq());
            }
            ConversationItem lastItem = items.get(len - 1);
            if (lastItem.dataObj != null) {
                lastItem.dataObj.getPageCursor();
            }
            // A null more-pages flag counts as true, and a null list adds nothing but still
            // returns that flag.
            Pair<Boolean, List<KwaiConversationDataObj>> res = MessageSDKClient.getConversationsOrderByTime(cursor, conversationType);

            if (res.second != null) {
                putConversations(res.second);
                sortAndPublish();
            }
            hasMore = (res.first == null) || res.first;
        }
        return hasMore;
    }

    /**
     * Skips null entries and those the filter rejects; an accepted one replaces any item with the
     * same key.
     */
    private void putConversations(List<KwaiConversationDataObj> conversations) {
        for (KwaiConversationDataObj conversation : conversations) {
            if (conversation == null) {
                continue;
            }
            if (this.filter == null || filter.accept(conversation)) {
                String key = ImStatusUtils.buildKey(conversation.getTarget(), conversation.getTargetType());
                this.conversationMap.put(key, new ConversationItem(conversation));
            }
        }
    }

    /**
     * 对会话列表进行排序，然后更新list。
     */
    private void sortAndPublish() {
        // Sorting a copy outside the lock keeps the locked section to a clear and refill.
        ArrayList<ConversationItem> sortedItems = new ArrayList<>(conversationMap.values());
        Collections.sort(sortedItems, comparator);
        synchronized (items) {
            items.clear();
            items.addAll(sortedItems);
        }
    }

    @Override
    public final void onDataChanged(int action, int conversationType, List<KwaiConversationDataObj> conversations) {
        // Action 2 merges the given conversations, action 3 removes them by key, any other action
        // only re-sorts, and the list is republished in every case.
        if (action == 2) {
            // 刷新会话的状态
            putConversations(conversations);
        } else if (action == 3) {
            // 删除会话
            for (KwaiConversationDataObj conv : conversations) {
                if (conv == null) {
                    continue;
                }
                String key = ImStatusUtils.buildKey(conv.getTarget(), conv.getTargetType());
                conversationMap.remove(key);
            }
        }
        sortAndPublish();
    }
}
