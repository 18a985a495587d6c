// Stand-in for the IM long-connection server behind KwaiLink: an in-process service that keeps the
// logged-in users and answers each command packet they send. Commands it does not serve are
// answered with error 1004 ("unsupported command"). It also keeps the one-to-one text messages the
// users send each other (ordered by a server sequence), with an unread count per receiver.
// It keeps no groups, so a user's group list is always empty.
package com.kwai.imserver;

import java.util.ArrayList;

import com.kwai.chat.kwailink.data.PacketData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImLinkServer {
    /** Receives the packets the server pushes to one user. */
    public interface PushSink {
        void push(List<PacketData> packets);
    }

    private static final ImLinkServer INSTANCE = new ImLinkServer();
    private final Map<String, PushSink> online = new ConcurrentHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    /** Per user: the other party of each conversation the user removed, with the last seq removed. */
    private final Map<String, Map<String, Long>> clearedUpTo = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Long>> readUpTo = new ConcurrentHashMap<>();
    private final Map<String, java.util.Set<Long>> deleted = new ConcurrentHashMap<>();
    private long seq;

    /** One stored text message between two users. */
    public static final class Message {
        public final long seq;
        public final String from;
        public final String to;
        public final String text;
        public final long time;

        Message(long seq, String from, String to, String text, long time) {
            this.seq = seq;
            this.from = from;
            this.to = to;
            this.text = text;
            this.time = time;
        }

        public String peerOf(String user) {
            return user.equals(from) ? to : from;
        }
    }

    /** One conversation as a user sees it: the other party, its last message and the unread count. */
    public static final class Conversation {
        public final String peer;
        public final Message last;
        public final int unread;

        Conversation(String peer, Message last, int unread) {
            this.peer = peer;
            this.last = last;
            this.unread = unread;
        }
    }

    public static ImLinkServer get() {
        return INSTANCE;
    }

    public void attach(String userId, PushSink sink) {
        if (userId != null) online.put(userId, sink);
    }

    public void detach(String userId) {
        online.remove(userId);
    }

    public PacketData handle(String userId, PacketData request) {
        PacketData response = new PacketData();
        response.setCommand(request.getCommand());
        response.setSeqNo(request.getSeqNo());
        response.setSubBiz(request.getSubBiz());
        response.setPacketHeaderUid(userId);
        String command = request.getCommand() == null ? "" : request.getCommand();
        if (userId == null && !command.startsWith("Basic.")) {
            response.setErrorCode(1000);
            response.setErrorMsg("user not login");
        } else if (command.startsWith("Basic.")) {
            response.setData(new byte[0]);
        } else if (command.equals("Group.UserGroupList")) {
            // No groups are kept here: every user's group list is empty.
            com.kuaishou.proto.im.group.nano.UserGroupListResponse groups = new com.kuaishou.proto.im.group.nano.UserGroupListResponse();
            groups.syncCookie = new com.kuaishou.proto.basic.nano.SyncInfo();
            response.setData(com.google.protobuf.nano.MessageNano.toByteArray(groups));
        } else {
            response.setErrorCode(1004);
            response.setErrorMsg("unsupported command " + command);
        }
        return response;
    }

    public synchronized Message send(String from, String to, String text) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            throw new IllegalArgumentException("sender and receiver are required");
        }
        Message m = new Message(++seq, from, to, text == null ? "" : text, System.currentTimeMillis());
        messages.add(m);
        return m;
    }

    /** The messages between user and peer the user has not cleared, newest first. */
    public synchronized List<Message> messages(String user, String peer) {
        long cleared = mark(clearedUpTo, user, peer);
        List<Message> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.seq > cleared && peer.equals(m.peerOf(user)) && (user.equals(m.from) || user.equals(m.to))
                    && !(deleted.containsKey(user) && deleted.get(user).contains(m.seq))) {
                out.add(m);
            }
        }
        return out;
    }

    /** The user's conversations with at least one message left, the most recent first. */
    public synchronized List<Conversation> conversations(String user) {
        Map<String, Conversation> byPeer = new java.util.LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (!user.equals(m.from) && !user.equals(m.to)) continue;
            String peer = m.peerOf(user);
            if (byPeer.containsKey(peer)) continue;
            List<Message> left = messages(user, peer);
            int unread = 0;
            long read = mark(readUpTo, user, peer);
            for (Message n : left) {
                if (user.equals(n.to) && n.seq > read) unread++;
            }
            byPeer.put(peer, left.isEmpty() ? null : new Conversation(peer, left.get(0), unread));
        }
        List<Conversation> out = new ArrayList<>();
        for (Conversation c : byPeer.values()) if (c != null) out.add(c);
        return out;
    }

    /** Marks every message from peer to user up to now as read. */
    public synchronized void markRead(String user, String peer) {
        setMark(readUpTo, user, peer);
    }

    /** Removes one message for user only; the peer keeps it. */
    public synchronized void delete(String user, long messageSeq) {
        java.util.Set<Long> set = deleted.get(user);
        if (set == null) deleted.put(user, set = new java.util.HashSet<>());
        set.add(messageSeq);
    }

    /** Removes the conversation's messages for user only; the peer keeps them. */
    public synchronized void clear(String user, String peer) {
        setMark(clearedUpTo, user, peer);
    }

    private long mark(Map<String, Map<String, Long>> marks, String user, String peer) {
        Map<String, Long> m = marks.get(user);
        Long v = m == null ? null : m.get(peer);
        return v == null ? 0 : v;
    }

    private void setMark(Map<String, Map<String, Long>> marks, String user, String peer) {
        Map<String, Long> m = marks.get(user);
        if (m == null) marks.put(user, m = new ConcurrentHashMap<>());
        m.put(peer, seq);
    }
}
