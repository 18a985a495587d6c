package com.kwai.imsdk;

import com.kwai.imserver.ImLinkServer;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj.MsgContent;
import com.kwai.imsdk.msg.BaseMsg;
import com.kwai.imsdk.msg.TextMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-facing IM facade over conversations (ConversationInfo) and messages (BaseMsg): one-to-one
 * text messages go through the IM server; message and conversation listeners hear of each change.
 */
public final class KwaiIMManager {
    private static final KwaiIMManager INSTANCE = new KwaiIMManager();
    private static final int ERROR_NOT_LOGIN = 1000;
    private static final int ERROR_UNSUPPORTED = 1004;

    private final List<OnKwaiMessageChangeListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<ConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    private KwaiIMConfig config;
    private String account = "";
    private boolean foreground;

    public static KwaiIMManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the SDK options; messages need a login after this. */
    public void init(android.content.Context context, KwaiIMConfig config) {
        this.config = config;
        com.kwai.imsdk.internal.KwaiIMManager.Config files = new com.kwai.imsdk.internal.KwaiIMManager.Config();
        files.cacheDir = config.fileSavePath != null ? config.fileSavePath : context.getCacheDir().getPath();
        com.kwai.imsdk.internal.KwaiIMManager.getInstance().config = files;
    }

    /** Signs the account in to the IM server; messages are sent and read as this account. */
    public void login(String account, String appId, String distributor, String token, SessionListener listener) {
        this.account = account == null ? "" : account;
        setAppForeground(foreground);
    }

    public void logout() {
        ImLinkServer.get().detach(account);
        account = "";
    }

    /** The signed-in account is online on the IM server while the app is in front. */
    public void setAppForeground(boolean isForeground) {
        foreground = isForeground;
        if (account.isEmpty()) return;
        if (isForeground) ImLinkServer.get().attach(account, packets -> { });
        else ImLinkServer.get().detach(account);
    }

    private String uid() {
        return account;
    }

    private TextMsg toMsg(String user, ImLinkServer.Message m) {
        TextMsg msg = new TextMsg(KwaiIMConstants.TargetType.SINGLE, m.peerOf(user), m.text);
        msg.setSender(m.from);
        msg.setSeq(m.seq);
        msg.setClientSeq(m.seq);
        msg.setSentTime(m.time);
        msg.setOutboundStatus(1);
        return msg;
    }

    private List<BaseMsg> messagesOf(ConversationInfo conversation) {
        List<BaseMsg> out = new ArrayList<>();
        String user = uid();
        if (user.isEmpty()) return out;
        for (ImLinkServer.Message m : ImLinkServer.get().messages(user, conversation.getTarget())) {
            out.add(toMsg(user, m));
        }
        return out;
    }

    /** The conversation's messages, newest first. */
    public List<BaseMsg> getMessages(ConversationInfo conversation) {
        return messagesOf(conversation);
    }

    /** One page of up to count messages older than refer (the newest page when refer is null). */
    public void loadMessages(ConversationInfo conversation, BaseMsg refer, int count, boolean older,
                             LoadMessagesCallback callback) {
        if (uid().isEmpty()) {
            callback.onError(ERROR_NOT_LOGIN, "user not login");
            return;
        }
        List<BaseMsg> all = messagesOf(conversation);
        int start = 0;
        if (refer != null) {
            while (start < all.size() && all.get(start).getSeq() >= refer.getSeq()) start++;
        }
        int end = Math.min(all.size(), start + count);
        callback.onSuccess(end < all.size(), new ArrayList<>(all.subList(start, end)));
    }

    public void sendMessage(BaseMsg msg, MessageCallback callback) {
        String user = uid();
        if (user.isEmpty()) {
            callback.onError(msg, ERROR_NOT_LOGIN, "user not login");
            return;
        }
        if (!(msg instanceof TextMsg) || msg.getTargetType() != KwaiIMConstants.TargetType.SINGLE) {
            callback.onError(msg, ERROR_UNSUPPORTED, "only text messages to one user are supported");
            return;
        }
        callback.onSend(msg);
        ImLinkServer.Message stored = ImLinkServer.get().send(user, msg.getTarget(), msg.getText());
        msg.setSender(user);
        msg.setSeq(stored.seq);
        msg.setClientSeq(stored.seq);
        msg.setSentTime(stored.time);
        msg.setOutboundStatus(1);
        callback.onSuccess(msg);
        List<BaseMsg> added = new ArrayList<>();
        added.add(msg);
        notifyMessages(KwaiIMConstants.MessageUpdateType.NEW, added);
        notifyConversations(true);
    }

    public void registerMessageChangeListener(OnKwaiMessageChangeListener listener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void unregisterMessageChangeListener(OnKwaiMessageChangeListener listener) {
        messageListeners.remove(listener);
    }

    /** Leaves the conversation: what it holds counts as read. */
    public void closeConversation(ConversationInfo conversation, SuccessCallback callback) {
        String user = uid();
        if (!user.isEmpty()) {
            ImLinkServer.get().markRead(user, conversation.getTarget());
            notifyConversations(false);
        }
        callback.onSuccess();
    }

    /** Removes one message for this user; listeners then reload the conversation. */
    public void deleteMessage(BaseMsg msg, SuccessCallback callback) {
        String user = uid();
        if (user.isEmpty()) {
            callback.onError(ERROR_NOT_LOGIN, "user not login");
            return;
        }
        ImLinkServer.get().delete(user, msg.getSeq());
        callback.onSuccess();
        notifyMessages(KwaiIMConstants.MessageUpdateType.DELETE, new ArrayList<>());
        notifyConversations(false);
    }

    /** Removes the conversation's messages for this user. */
    public void clearMessages(ConversationInfo conversation, SuccessCallback callback) {
        if (!clear(conversation, callback)) return;
        notifyMessages(KwaiIMConstants.MessageUpdateType.DELETE, new ArrayList<>());
        callback.onSuccess();
    }

    /** Removes the conversation from this user's list (a later message brings it back). */
    public void deleteConversation(ConversationInfo conversation, SuccessCallback callback) {
        if (!clear(conversation, callback)) return;
        callback.onSuccess();
    }

    private boolean clear(ConversationInfo conversation, SuccessCallback callback) {
        String user = uid();
        if (user.isEmpty()) {
            callback.onError(ERROR_NOT_LOGIN, "user not login");
            return false;
        }
        ImLinkServer.get().clear(user, conversation.getTarget());
        notifyConversations(false);
        return true;
    }

    /** The user's conversations of a category, the most recent first. */
    public void getConversationList(int category, ConversationCallback<List<ConversationInfo>> callback) {
        String user = uid();
        if (user.isEmpty()) {
            callback.onError(ERROR_NOT_LOGIN, "user not login");
            return;
        }
        callback.onSuccess(conversations(user, category));
    }

    private List<ConversationInfo> conversations(String user, int category) {
        List<ConversationInfo> out = new ArrayList<>();
        for (ImLinkServer.Conversation c : ImLinkServer.get().conversations(user)) {
            ConversationInfo info = new ConversationInfo(c.peer, KwaiIMConstants.TargetType.SINGLE, category);
            info.setUnreadCount(c.unread);
            info.setUpdatedTime(c.last.time);
            MsgContent last = new MsgContent();
            TextMsg lastMsg = toMsg(user, c.last);
            last.sender = c.last.from;
            last.seq = c.last.seq;
            last.msgType = lastMsg.getMsgType();
            last.text = c.last.text;
            last.content = lastMsg.getContentBytes();
            last.sendTime = c.last.time;
            last.target = c.peer;
            last.targetType = KwaiIMConstants.TargetType.SINGLE;
            info.setLastContent(last);
            out.add(info);
        }
        return out;
    }

    public void addConversationListener(ConversationListener listener) {
        if (!conversationListeners.contains(listener)) conversationListeners.add(listener);
    }

    public void removeConversationListener(ConversationListener listener) {
        conversationListeners.remove(listener);
    }

    private void notifyMessages(int changeType, List<BaseMsg> list) {
        for (OnKwaiMessageChangeListener l : messageListeners) l.onMessagesChanged(changeType, list);
    }

    private void notifyConversations(boolean added) {
        if (conversationListeners.isEmpty()) return;
        List<ConversationInfo> list = conversations(uid(), 0);
        for (ConversationListener l : conversationListeners) {
            if (added) l.onConversationAdded(0, list);
            else l.onConversationUpdated(0, list);
        }
    }
}
