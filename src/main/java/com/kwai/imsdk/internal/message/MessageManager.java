/*
 * Routes server session and message traffic for one sub-biz, and sends the requests that change
 * session state or search messages. Incoming packets go through processPackets, which checks each
 * command and queues it on the MessageProcessor handler thread; that thread hands every queued
 * message to PacketCommandProcessorDispatch. Session pushes go through handleSessions, which
 * builds per-conversation snapshots and posts a SessionChangeEvent right away, while background
 * tasks save the latest messages and reconcile read/max sequence numbers. Those tasks can start
 * old-message pulls and resend read acks. Read acks that fail are recorded in TargetInfoStore so
 * that sendPendingReadAcks can retry them later.
 */
package com.kwai.imsdk.internal.message;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.util.Pair;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.im.basic.AppUserId;
import com.kuaishou.proto.im.basic.SessionListOffset;
import com.kuaishou.proto.im.message.ConversationKey;
import com.kuaishou.proto.im.message.ForwardMessageItem;
import com.kuaishou.proto.im.message.ForwardMessageRequest;
import com.kuaishou.proto.im.message.MessageReadRequest;
import com.kuaishou.proto.im.message.PullOldRequest;
import com.kuaishou.proto.im.message.SessionListRequest;
import com.kuaishou.proto.im.message.SessionMember;
import com.kuaishou.proto.im.message.SessionMuteRequest;
import com.kuaishou.proto.im.message.SessionPush;
import com.kuaishou.proto.im.message.SessionStickyOnTopRequest;
import com.kuaishou.proto.im.message.SessionStickyOnTopResponse;
import com.kuaishou.proto.service.profile.user.device.KickUserLoginDeviceRequest;
import com.kuaishou.proto.service.profile.user.device.SetDeviceBizStatusRequest;
import com.kuaishou.proto.service.profile.user.device.UserLoginDeviceInfoListRequest;
import com.kuaishou.proto.service.search.request.BasicSearchRequest;
import com.kuaishou.proto.service.search.request.BasicSearchWithMsgRequest;
import com.kuaishou.proto.service.search.request.FlatMessageSearchRequest;
import com.kuaishou.proto.service.search.request.MessageSearchRequest;
import com.kuaishou.proto.service.search.request.TimeRange;
import com.kwai.chat.components.clogic.async.CustomHandlerThread;
import com.kwai.chat.components.clogic.data.GlobalData;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.ConversationInfo;
import com.kwai.imsdk.KwaiIMConstants;
import com.kwai.imsdk.SyncStateManager;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.client.MessageSDKErrorCode;
import com.kwai.imsdk.internal.data.MsgSeqInfo;
import com.kwai.imsdk.internal.data.SessionSnapshot;
import com.kwai.imsdk.internal.data.TargetInfo;
import com.kwai.imsdk.internal.dataobj.KwaiRemindBody;
import com.kwai.imsdk.internal.event.SessionChangeEvent;
import com.kwai.imsdk.internal.processors.MessageSessionCommandProcessor;
import com.kwai.imsdk.internal.processors.PacketCommandProcessorDispatch;
import com.kwai.imsdk.internal.store.TargetInfoStore;
import com.kwai.imsdk.internal.biz.MessagePullHelper;
import com.kwai.imsdk.internal.dbmanager.MessageCacheManager;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.MessageConverter;
import com.kwai.imsdk.internal.util.ThreadSchedulers;
import com.kwai.imsdk.internal.util.SyncUtils;
import com.kwai.imsdk.msg.BaseMsg;
import com.kwai.middleware.azeroth.async.Async;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * One manager exists per sub-biz name, and its bizId selects the per-biz signal manager and stores
 * used by most requests. Several search, forward and device methods instead send through the
 * default signal manager.
 */
public class MessageManager {
    private final String bizId;
    /**
     * Wall-clock time of the last syncSessionList attempt that passed the throttle check; 0 means
     * no attempt yet, which turns the throttle off.
     */
    private long lastRequestTime = 0;

    /**
     * Supplies managers keyed by sub-biz; the create hook builds a fresh manager for a name, and
     * sendSessionToAll walks every manager that all() returns.
     */
    private static final BizDispatcher<MessageManager> dispatcher = new BizDispatcher<MessageManager>() {
        @Override
        protected MessageManager create(String subBiz) {
            return new MessageManager(subBiz);
        }
    };

    /**
     * The handler thread is created together with the manager, so each sub-biz processes its
     * packets on its own thread.
     */
    private MessageProcessor processor = null;

    private MessageManager(String biz) {
        bizId = biz;
        processor = new MessageProcessor();
    }

    /**
     * A null biz selects the default sub-biz instance through the same dispatcher.
     */
    public static MessageManager getInstance() {
        return getInstance(null);
    }

    public static MessageManager getInstance(String biz) {
        return dispatcher.get(biz);
    }

    /**
     * Only the SyncUtils state is cleared here; sequence stores and the processor thread are left
     * as they are.
     */
    public void reset() {
        MyLog.v("KwaiMessageManagerreset kwiMessageManager");
        SyncUtils.clear();
    }

    /**
     * Commands that isSupportedCommand rejects, and null entries, are dropped silently.
     * processPacketData switches on the command string, so the check must run first or a null
     * command would throw.
     */
    public void processPackets(List<PacketData> packetDataList) {
        if(packetDataList!=null&&!packetDataList.isEmpty()) {
            for (int i = 0; i < packetDataList.size(); i++) {
                if(processor.isSupportedCommand(packetDataList.get(i))) {
                    processor.processPacketData(packetDataList.get(i));
                }
            }
        }
    }

    /**
     * Sends the request synchronously on the caller's thread and returns true only when the server
     * replies with error code 0. A reply that fails to parse is logged and still counts as
     * success; only the session update is skipped then.
     */
    public boolean sendStickyOnTop(@NonNull ConversationKey conversationKey, boolean sticky) {
        SessionStickyOnTopRequest request = new SessionStickyOnTopRequest();
        request.conversation = conversationKey;
        request.stickyOnTop = sticky;
        PacketData data = KwaiSignalManager.getInstance(bizId).sendSync("Session.StickyOnTop", MessageNano.toByteArray(request));
        if (data == null) {
            return false;
        }
        if (data.getErrorCode() == 0) {
            SessionStickyOnTopResponse response = null;
            try {
                response = SessionStickyOnTopResponse.parseFrom(data.getData());
            } catch (InvalidProtocolBufferNanoException e) {
                MyLog.e(e);
            }
            if (response != null && response.session != null) {
                // The returned session is applied as a manual sync, so local session state follows
                // the server's view at once instead of waiting for the next push.
                processMessage2(response.session, true);
            }
            return true;
        }else if (data.getErrorCode() == 85000 && !sticky) {
            postStickyOnTopChanged(conversationKey);
        } else {
            MyLog.e("SessionStickyOnTopResponse " + data.getErrorCode() + data.getErrorMsg());
        }
        return false;
    }

    /**
     * Builds a snapshot with priority 0 for a single conversation and posts it as a change event
     * with the constant shown as its third argument. Other snapshot fields are left at their
     * defaults.
     */
    private void postStickyOnTopChanged(ConversationKey conversationKey) {
        SessionSnapshot sessionSnapshot = new SessionSnapshot();
        sessionSnapshot.setPriority(0);
        Map<Pair<Integer, String>, SessionSnapshot> map = new HashMap<>();
        map.put(Pair.create(conversationKey.targetType, conversationKey.target), sessionSnapshot);
        EventBus.getDefault().post(new SessionChangeEvent(map, true, -2147389650).setSubBiz(bizId));
    }

    /**
     * Keeps the ack flag and the pending-target set in step: success marks the ack sent and
     * removes the target, any other outcome marks it unsent and adds it back for
     * sendPendingReadAcks. A readSeq of 0 or less makes sendReadAck return null, so that case also
     * leaves the target pending.
     */
    private void updateReadAck(String target, int targetType, long readSeq) {
        PacketData readAckData = sendReadAck(target, targetType, readSeq);
        if (readAckData != null && readAckData.getErrorCode() == 0) {
            MsgSeqInfo info = MsgSeqInfoStore.getInstance(bizId).getSeqInfo(target, targetType);
            info.setSendReadAckSuccess(true);
            MsgSeqInfoStore.getInstance(bizId).saveSeqInfo(info);
            TargetInfoStore.getInstance(bizId).removeTarget(target, targetType);
        } else {
            MsgSeqInfo info = MsgSeqInfoStore.getInstance(bizId).getSeqInfo(target, targetType);
            info.setSendReadAckSuccess(false);
            MsgSeqInfoStore.getInstance(bizId).saveSeqInfo(info);
            TargetInfoStore.getInstance(bizId).addTarget(target, targetType);
        }
    }

    /**
     * For SINGLE targets the target string is parsed as a numeric uid, so a non-numeric target
     * throws NumberFormatException. GROUP and CHANNEL use the string as targetId, and other types
     * send only targetType and readSeq.
     */
    private PacketData sendReadAck(String target, int targetType, long readSeq) {
        if (readSeq > 0) {
            MyLog.v("sendReadAck readSeq=" + readSeq + ", target=" + target + ", targetType=" + targetType);
            PacketData packetData = new PacketData();
            MessageReadRequest req = new MessageReadRequest();
            switch (targetType) {
                case KwaiIMConstants.TargetType.SINGLE:
                    AppUserId from = new AppUserId();
                    from.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
                    from.uid = Long.parseLong(target);
                    req.user = from;
                    break;
                case KwaiIMConstants.TargetType.GROUP:
                    req.targetId = target;
                    break;
                case KwaiIMConstants.TargetType.CHANNEL:
                    req.targetId = target;
                    break;
                default:
                    break;
            }
            req.targetType = targetType;
            packetData.setCommand("Message.Read");
            req.readSeq = readSeq;
            PacketData responseData = KwaiSignalManager.getInstance(bizId).sendSync("Message.Read", MessageNano.toByteArray(req));
            return responseData;
        }
        return null;
    }

    /**
     * Advances the local read sequence to the max sequence, for example maxSeq 12 and readSeq 9
     * becomes readSeq 12. It then sends the ack synchronously and updates cached messages. It also
     * runs when nothing is unread, for aggregate sessions or when the previous ack failed.
     */
    public void markReadAndSendAck(String target, int targetType, boolean isAggregateSession) {
        MsgSeqInfo info = MsgSeqInfoStore.getInstance(bizId).getSeqInfo(target, targetType);
        if (info != null) {
            MyLog.v("KwaiMessageManagersendReadAck target:" + target + " info maxSeq:" + info.getMaxSeq() + " info readSeq:" + info.getReadSeq() + " isAggregateSession:" + isAggregateSession + " info.isSendReadAckSuccess:" + info.isSendReadAckSuccess());
            if (info.getMaxSeq() > info.getReadSeq() || isAggregateSession || !info.isSendReadAckSuccess()) {
                // The new read sequence is saved before the ack is sent, so a failed ack still
                // leaves the local state read and only the ack pending.
                info.setReadSeq(info.getMaxSeq());
                MsgSeqInfoStore.getInstance(bizId).saveSeqInfo(info);
                updateReadAck(target, targetType, info.getReadSeq());
                MessageCacheManager.get(bizId).updateReadSeq(target, targetType, info.getReadSeq(), false);
            }
        }
    }

    /**
     * Triggers a session push for every sub-biz manager the dispatcher returns.
     */
    public static void sendSessionToAll() {
        for (MessageManager manager : dispatcher.all()) {
            manager.sendSessionPush();
        }
    }

    /**
     * Builds a synthetic Message.Session packet tagged with this bizId and hands it to the
     * dispatcher on the calling thread, not through the processor's queue.
     */
    private void sendSessionPush() {
        Message message = new Message();
        message.what = MessageProcessor.EVENT_MESSAGE_SEDN_SESSION_PUSH;
        PacketData data = new PacketData();
        data.setCommand("Message.Session");
        data.setSubBiz(bizId);
        message.obj = data;
        PacketCommandProcessorDispatch.handlePacketCommand(message);
    }

    /**
     * Returns the pair (error code, message). A throttled call returns code 0 with a text message,
     * so callers cannot tell it from success by the code alone.
     */
    public Pair<Integer, String> syncSessionList() {
        long lastRequestTimeFinal = System.currentTimeMillis();
        // Throttles only when a previous attempt exists and the clock has moved forward. For
        // example, with a 5000 ms interval, last 1000 and now 3000, the gap of 2000 is below 5000
        // and the call returns early. If the clock went backwards, the call proceeds.
        if (lastRequestTime != 0 && lastRequestTimeFinal > lastRequestTime && lastRequestTimeFinal - lastRequestTime < MessageSDKClient.getClientConfig().syncSessionInterval) {
            return new Pair<>(0, "request too frequently");
        }
        // Recorded before the network check, so an attempt that fails for lack of network still
        // opens a new throttle window.
        lastRequestTime = System.currentTimeMillis();

        if (!NetworkUtils.hasNetwork(GlobalData.app())) {
            return new Pair<>(MessageSDKErrorCode.ERROR.NO_NETWORK.code, MessageSDKErrorCode.ERROR.NO_NETWORK.msg);
        }
        // The state is set to syncing before the request; the offset and fold status stored in
        // SyncUtils decide what the server returns.
        SyncStateManager.getInstance(bizId).setState(KwaiIMConstants.SyncingState.STATE_SYNCING);
        long offset = SyncUtils.getSessionOffset(bizId);
        SessionListOffset sessionListOffset = new SessionListOffset();
        sessionListOffset.offset = offset;
        SessionListRequest req = new SessionListRequest();
        req.offset = sessionListOffset;
        req.foldSessionStatus = SyncUtils.getFoldSessionStatus(bizId);
        MyLog.v("syncSessionList offset=" + offset+" foldSessionStatus: "+req.foldSessionStatus);
        PacketData data = KwaiSignalManager.getInstance(bizId).sendSync("Message.Session", MessageNano.toByteArray(req));
        if (data == null) {
            return new Pair<>(-1, "UNKNOWN: response null");
        }
        // The sync status is reset only after a response arrives, and before the response is
        // processed.
        if(SyncStateManager.getInstance(bizId).getSyncStatus()!=null) {
            SyncStateManager.getInstance(bizId).getSyncStatus().reset();
        }
        MessageSessionCommandProcessor messageSessionCommandProcessor = new MessageSessionCommandProcessor();
        // The response runs on the caller's thread through a new command processor marked as a
        // manual sync.
        messageSessionCommandProcessor.setManualSync(true).setPacketData(data).execute();
        return new Pair<>(data.getErrorCode(), data.getErrorMsg());
    }

    /**
     * Wraps a single session and uses the category id carried in the push itself. Exceptions from
     * processing are logged, not thrown.
     */
    private void processMessage2(SessionPush msg, boolean isManualSync) {
        try {
            processor.handleSessions(Collections.singletonList(msg), isManualSync, msg.categoryId);
        } catch (Exception exception) {
            MyLog.e(exception);
        }
    }

    /**
     * Clears seqId on every item of the caller's array before sending. Returns null without
     * sending when the array is null or empty, or when the target type is not SINGLE, GROUP or
     * CHANNEL.
     */
    public PacketData forwardMessages(int targetType, ForwardMessageItem[] forwardMessageItems) {
        ForwardMessageRequest req = new ForwardMessageRequest();
        if (forwardMessageItems != null && forwardMessageItems.length > 0) {
            for (ForwardMessageItem t : forwardMessageItems) {
                t.seqId = 0;
            }
            req.messages = forwardMessageItems;
            String cmd = null;
            if (KwaiIMConstants.TargetType.SINGLE == targetType) {
                cmd = "Message.Forward";
            }else if (KwaiIMConstants.TargetType.GROUP == targetType) {
                cmd = "Message.Group.Forward";
            }else if (KwaiIMConstants.TargetType.CHANNEL == targetType) {
                cmd = "Message.Channel.Forward";
            }
            if (!TextUtils.isEmpty(cmd)) {
                return KwaiSignalManager.getInstance().sendSync(cmd, MessageNano.toByteArray(req));
            }
        }
        return null;
    }

    public PacketData searchBasic(String kwaiUserKey) {
        BasicSearchRequest req = new BasicSearchRequest();
        req.keyword = kwaiUserKey;
        return KwaiSignalManager.getInstance().sendSync("Search.Basic", MessageNano.toByteArray(req));
    }

    public PacketData searchBasicWithMsg(String subbiz,int searchLength){
        BasicSearchWithMsgRequest basicSearchWithMsgRequest = new BasicSearchWithMsgRequest();
        basicSearchWithMsgRequest.keyword = subbiz;
        basicSearchWithMsgRequest.searchLength = searchLength;
        return KwaiSignalManager.getInstance().sendSync("Search.BasicWithMsg", MessageNano.toByteArray(basicSearchWithMsgRequest));
    }

    /**
     * Each filter is added only when it has content. Target strings are parsed as uids under the
     * client app id, and a failure for one entry is printed and skips that entry. A time range is
     * sent only when both ends are given and end is after begin.
     */
    public PacketData searchFlatMessage(List<String> keywordList, List<String> msgTypeList, List<String> targetList,
                                              int targetType, Long beginTime, Long endTime, String source, int offset) {
        FlatMessageSearchRequest flatMessageSearchRequest = new FlatMessageSearchRequest();
        if (!CollectionUtils.isEmpty(keywordList)) {
            flatMessageSearchRequest.keywords = keywordList.toArray(new String[keywordList.size()]);
        }
        flatMessageSearchRequest.targetType = targetType;
        if (!CollectionUtils.isEmpty(msgTypeList)) {
            flatMessageSearchRequest.msgTypes = msgTypeList.toArray(new String[msgTypeList.size()]);
        }
        if (!CollectionUtils.isEmpty(targetList)) {
            int appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
            AppUserId[] appUserIdArray = new AppUserId[targetList.size()];
            for (int i = 0; i < targetList.size(); i++) {
                AppUserId appUserId;
                try {
                    appUserId = new AppUserId();
                    appUserId.appId = appId;
                    appUserId.uid = Long.valueOf(targetList.get(i));
                    appUserIdArray[i] = appUserId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            flatMessageSearchRequest.targets = appUserIdArray;
        }
        if (beginTime != null && endTime != null && endTime > beginTime) {
            TimeRange timeRange = new TimeRange();
            timeRange.startTime = beginTime;
            timeRange.endTime = endTime;
            flatMessageSearchRequest.timeRange = timeRange;
        }
        flatMessageSearchRequest.source = source;
        flatMessageSearchRequest.offset = offset;
        return KwaiSignalManager.getInstance().sendSync("Search.FlatMessage", MessageNano.toByteArray(flatMessageSearchRequest));
    }

    /**
     * The keyword is always sent as a one-element array, even when it is null. A non-empty
     * targetId must be numeric, because Long.valueOf throws otherwise.
     */
    public PacketData searchMessage(ConversationInfo conversationInfo, String targetId, List<Integer> msgTypeList, String keyword, int offset, long begin, long end, String source) {
        MessageSearchRequest req = new MessageSearchRequest();
        if (conversationInfo != null) {
            ConversationKey conversationId = new ConversationKey();
            conversationId.target = conversationInfo.getTarget();
            conversationId.targetType = conversationInfo.getTargetType();

            req.conversation = conversationId;
        }
        if (!TextUtils.isEmpty(targetId)) {
            AppUserId from = new AppUserId();
            from.uid = Long.valueOf(targetId);
            from.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
            req.fromUser = from;
        }
        if (msgTypeList != null && msgTypeList.size() > 0) {
            int[] msgTypes = new int[msgTypeList.size()];
            for (int i = 0; i < msgTypeList.size(); i++) {
                msgTypes[i] = msgTypeList.get(i);
            }
            req.msgTypes = msgTypes;
        }
        String[] keywords = new String[1];
        keywords[0] = keyword;
        req.keywords = keywords;
        if (source != null) {
            req.source = source;
        }
        req.offset = offset;
        // A valid range is required: with begin 0 and end 0, no request is sent and a local error
        // packet is returned.
        if (end > begin) {
            TimeRange timeRange = new TimeRange();
            timeRange.startTime = begin;
            timeRange.endTime = end;
            req.timeRange = timeRange;
            return KwaiSignalManager.getInstance().sendSync("Search.Message", MessageNano.toByteArray(req));
        } else {
            return buildErrorPacket(new Exception("time is invalid"));
        }
    }

    /**
     * Builds the packet locally, never from the network, with error code 1004 and the exception
     * message as its error text.
     */
    private PacketData buildErrorPacket(@android.support.annotation.NonNull Exception exception) {
        PacketData result = new PacketData();
        result.setErrorCode(1004);
        result.setErrorMsg(exception.getMessage());
        return result;
    }

    /**
     * Entry point for session pushes from other library classes. Processing errors are logged and
     * not passed on.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void processSessionMessages(List<SessionPush> messageList, boolean isManualSync, int categoryId) {
        try {
            processor.handleSessions(messageList, isManualSync, categoryId);
        } catch (Exception exception) {
            MyLog.e(exception);
        }
    }

    /**
     * Retries acks for pending targets whose last ack failed, then sends the session push whether
     * or not any existed. Always returns null.
     */
    public PacketData sendPendingReadAcks() {
        List<TargetInfo> targetInfoList = TargetInfoStore.getInstance(bizId).getTargets();
        List<MsgSeqInfo> seqInfoList = MsgSeqInfoStore.getInstance(bizId).getSeqInfos(targetInfoList);
        if (seqInfoList == null || seqInfoList.isEmpty()) {
            sendSessionPush();
            return null;
        }
        int count = seqInfoList.size();
        for (int i = 0; i < count; i++) {
            MsgSeqInfo info = seqInfoList.get(i);
            if (!info.isSendReadAckSuccess()) {
                // The stored read sequence is resent, so the retry reports the same progress that
                // was saved when the original ack failed.
                updateReadAck(info.getTarget(), info.getTargetType(), info.getReadSeq());
            }
        }
        sendSessionPush();
        return null;
    }

    /**
     * The command depends on the target type; an unknown type leaves the command unset. The
     * request is sent asynchronously only when maxSeq is positive. An empty target is logged but
     * does not stop the request from being built.
     */
    public void pullOldMessages(final long minSeq, final long maxSeq, int count,@NonNull String target, int targetType) {
        PacketData packetData = new PacketData();

        switch (targetType) {
            case KwaiIMConstants.TargetType.SINGLE:
                packetData.setCommand("Message.PullOld");
                break;
            case KwaiIMConstants.TargetType.GROUP:
                packetData.setCommand("Message.Group.PullOld");
                break;
            case KwaiIMConstants.TargetType.CHANNEL:
                packetData.setCommand("Message.Channel.PullOld");
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(target)) {
            MyLog.e("target is empty");
        }
        packetData.setData(PullOldRequest.toByteArray(MessagePullHelper.buildPullOldRequest(minSeq, maxSeq, count, target, targetType)));
        MyLog.v("sendPullOld maxSeq=" + maxSeq + ", minSeq=" + minSeq + ", count=" + count + ", target=" + target + ", targetType=" + targetType);
        if (maxSeq > 0) {
            KwaiSignalManager.getInstance(bizId).sendAsync(packetData.getCommand(), packetData.getData(), true);
        } else {
            MyLog.e("maxSeq value must > 0");
        }
    }

    /**
     * The gap is newMaxSeq - oldMaxSeq - readSeq, for example 50 - 10 - 0 = 40. That pulls up to
     * sequence 50 with count 20, because the count is capped at 20. A gap of 0 or less pulls
     * nothing. The pull runs on Async so the caller is not blocked.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void autoPullOld(long newMaxSeq, long oldMaxSeq, String target, int targetType, int readSeq) {
        final long intervalCount = newMaxSeq - oldMaxSeq - readSeq;
        if (intervalCount > 0) {
            final long pullMaxSeq = newMaxSeq - readSeq;
            Async.submit(new Runnable() {
                @Override
                public void run() {
                    // A minSeq of -1 leaves the lower bound to MessagePullHelper's request
                    // building.
                    MyLog.v("start auto pull old intervalCount=" + intervalCount);
                    // pull at most 20 messages per round
                    pullOldMessages(-1, pullMaxSeq, (intervalCount > 20 ? 20 : (int) intervalCount), target, targetType);
                }
            });
        }
    }

    /**
     * Sends an empty list request synchronously through the default signal manager.
     */
    public PacketData getLoginDeviceList() {
        UserLoginDeviceInfoListRequest profileRequest = new UserLoginDeviceInfoListRequest();
        PacketData packetData = new PacketData();
        packetData.setCommand("Profile.UserLoginDeviceInfoList");
        packetData.setData(MessageNano.toByteArray(profileRequest));
        return KwaiSignalManager.getInstance().sendSync(packetData.getCommand(), packetData.getData());
    }

    public PacketData kickLoginDevice(String deviceId) {
        KickUserLoginDeviceRequest profileKickUserLoginDeviceRequest = new KickUserLoginDeviceRequest();
        profileKickUserLoginDeviceRequest.deviceId = deviceId;
        PacketData packetData = new PacketData();
        packetData.setCommand("Profile.KickUserLoginDevice");
        packetData.setData(MessageNano.toByteArray(profileKickUserLoginDeviceRequest));
        return KwaiSignalManager.getInstance().sendSync(packetData.getCommand(), packetData.getData());
    }

    /**
     * An empty or null subBiz routes through the default signal manager; otherwise the named
     * sub-biz's manager is used.
     */
    public PacketData setDeviceBizStatus(@Nullable String subBiz, int bizStatus) {
        SetDeviceBizStatusRequest profileSetDeviceBizStatusRequest = new SetDeviceBizStatusRequest();
        profileSetDeviceBizStatusRequest.bizStatus = bizStatus;
        if (TextUtils.isEmpty(subBiz)){
            return KwaiSignalManager.getInstance().sendSync("Profile.SetDeviceBizStatus", MessageNano.toByteArray(profileSetDeviceBizStatusRequest));
        }else {
            return KwaiSignalManager.getInstance(subBiz).sendSync("Profile.SetDeviceBizStatus", MessageNano.toByteArray(profileSetDeviceBizStatusRequest));
        }
    }

    /**
     * Only reports the server result: true when a reply arrives with error code 0. No local
     * session state is changed here.
     */
    public boolean setSessionMute(@NonNull ConversationKey conversationKey, boolean mute) {
        SessionMuteRequest req = new SessionMuteRequest();
        req.conversation = conversationKey;
        req.mute = mute;
        PacketData data = KwaiSignalManager.getInstance(bizId).sendSync("Message.SessionMute", MessageNano.toByteArray(req));
        return data != null && data.getErrorCode() == 0;
    }

    /**
     * Handler thread that serializes packet handling for one manager. processPacketData turns a
     * command into an event code and queues it, and processMessage later passes each message to
     * the dispatcher on this thread.
     */
    class MessageProcessor extends CustomHandlerThread {
        private static final String TAG = "MessageProcessor";

        /**
         * Event codes carried in Message.what. The dispatcher reads them to choose a handler, so
         * each value must stay distinct.
         */
        static final int EVENT_MESSAGE_PUSH = 1;
        static final int EVENT_GROUP_MESSAGE_PUSH = 2;
        static final int EVENT_MESSAGE_SESSION = 3;
        static final int EVENT_MESSAGE_READ = 4;
        static final int EVENT_MESSAGE_PULL_OLD = 7;
        static final int EVENT_GROUP_MESSAGE_PULL_OLD = 6;
        static final int EVENT_CHANNEL_MESSAGE_PUSH = 9;
        static final int EVENT_CHANNEL_MESSAGE_PULL_OLD = 10;
        static final int EVENT_MESSAGE_SEDN_SESSION_PUSH = 8;
        static final int EVENT_DATA_UPDATE_PUSH = 12;
        static final int EVENT_CHANNEL_BASICINFO_CHANGED_PUSH = 11;
        static final int EVENT_GENERAL_PASS_THROUGH_MESSAGE_PUSH = 13;

        MessageProcessor() {
            super("MessageProcessor");
        }

        /**
         * Runs on the processor thread for each queued message; the event code and packet travel
         * in the message.
         */
        @Override
        protected void processMessage(Message message) {
            PacketCommandProcessorDispatch.handlePacketCommand(message);
        }

        /**
         * Must cover exactly the commands isSupportedCommand accepts; a command added to one
         * switch but not the other is either dropped or queued without a handler. Push.SyncSession
         * shares the event code that sendSessionPush uses.
         */
        private void processPacketData(PacketData packetData) {
            MyLog.v("processPacketData data.getCommand="+packetData.getCommand());
            switch (packetData.getCommand()) {
                case "Push.Message":
                    enqueue(packetData, EVENT_MESSAGE_PUSH);
                    break;
                case "Push.Group.Message":
                    enqueue(packetData, EVENT_GROUP_MESSAGE_PUSH);
                    break;
                case "Push.Channel.Message":
                    enqueue(packetData, EVENT_CHANNEL_MESSAGE_PUSH);
                    break;
                case "Push.Channel.BasicInfo.Changed":
                    enqueue(packetData, EVENT_CHANNEL_BASICINFO_CHANGED_PUSH);
                    break;
                case "Message.Session":
                    // Session lists use the front-of-queue send rather than the normal one used
                    // for every other command here.
                    enqueueFront(packetData, EVENT_MESSAGE_SESSION);
                    break;
                case "Message.PullOld":
                    enqueue(packetData, EVENT_MESSAGE_PULL_OLD);
                    break;
                case "Message.Group.PullOld":
                    enqueue(packetData, EVENT_GROUP_MESSAGE_PULL_OLD);
                    break;
                case "Message.Channel.PullOld":
                    enqueue(packetData, EVENT_CHANNEL_MESSAGE_PULL_OLD);
                    break;
                case "Message.Read":
                    enqueue(packetData, EVENT_MESSAGE_READ);
                    break;
                case "Push.SyncSession":
                    enqueue(packetData, EVENT_MESSAGE_SEDN_SESSION_PUSH);
                    break;
                case "Push.DataUpdate":
                    enqueue(packetData, EVENT_DATA_UPDATE_PUSH);
                    break;
                case "Push.Message.PassThrough":
                    enqueue(packetData, EVENT_GENERAL_PASS_THROUGH_MESSAGE_PUSH);
                    break;
            }
        }

        /**
         * Null packets and empty commands are rejected before the string switch.
         */
        private boolean isSupportedCommand(PacketData packetData) {
            if(packetData!=null&&!TextUtils.isEmpty(packetData.getCommand())) {
                switch (packetData.getCommand()) {
                    case "Push.Message":
                    case "Push.Group.Message":
                    case "Push.Channel.Message":
                    case "Push.Channel.BasicInfo.Changed":
                    case "Message.Session":
                    case "Message.Read":
                    case "Message.Group.PullOld":
                    case "Message.Channel.PullOld":
                    case "Message.PullOld":
                    case "Push.SyncSession":
                    case "Push.DataUpdate":
                    case "Push.Message.PassThrough":
                        return true;
                }
            }
            return false;
        }

        void enqueueFront(PacketData message, int eventType) {
            Message msg = obtainMessage();
            msg.what = eventType;
            msg.obj = message;
            sendMessageAtFrontOfQueue(msg);
        }

        void enqueue(PacketData message, int eventType) {
            Message msg = obtainMessage();
            msg.what = eventType;
            msg.obj = message;
            sendMessage(msg);
        }

        /**
         * Only GROUP and SINGLE sessions with a user produce a snapshot; other pushes add nothing
         * to the event but still reach the seq-info update. Snapshots are keyed by (targetType,
         * target), so a repeated conversation keeps the last one. Sequence updates and message
         * saving run on background threads, and the event is posted without waiting for them.
         */
        void handleSessions(List<SessionPush> sessions, boolean isManualSync, int categoryId) throws Exception {
            if (sessions == null || sessions.isEmpty()) return;
            Map<Pair<Integer, String>, SessionSnapshot> sessionSnapshots = new HashMap<>();
            ArrayList<BaseMsg> messageResults = new ArrayList<>();
            for (int i = 0; i < sessions.size(); i++) {
                SessionPush pushMsg = sessions.get(i);
                String target = null;
                if (pushMsg == null) {
                    continue;
                }
                int targetType = -1;
                if (pushMsg.targetType == KwaiIMConstants.TargetType.GROUP) {
                    target = pushMsg.groupId;
                    targetType = KwaiIMConstants.TargetType.GROUP;
                } else if (pushMsg.targetType == KwaiIMConstants.TargetType.SINGLE && pushMsg.targetUser != null) {
                    target = String.valueOf(pushMsg.targetUser.uid);
                    targetType = KwaiIMConstants.TargetType.SINGLE;
                }
                if (targetType > -1) {
                    SessionSnapshot sessionSnapshot = new SessionSnapshot();
                    sessionSnapshot.setUnreadCount(pushMsg.unreadCount);
                    sessionSnapshot.setLastUpdateTime(pushMsg.lastUpdateTime);
                    sessionSnapshot.setMute(pushMsg.mute);
                    sessionSnapshot.setPriority(pushMsg.priority);
                    sessionSnapshot.setAccountType(pushMsg.accountType);
                    sessionSnapshot.setMarkUnread(pushMsg.markUnread);
                    sessionSnapshot.setExtra(pushMsg.extra);
                    if (pushMsg.reminders != null && pushMsg.reminders.length > 0) {
                        List<KwaiRemindBody> remindBodyList = new ArrayList<>();
                        for (SessionMember member : pushMsg.reminders) {
                            KwaiRemindBody remindBody = new KwaiRemindBody();
                            remindBody.type = member.type;
                            remindBody.text = member.text;
                            remindBody.fromId = String.valueOf(member.fromId);
                            remindBody.startIndex = member.startIndex;
                            remindBody.length = member.length;
                            remindBody.target = target;
                            remindBody.targetType = targetType;
                            remindBodyList.add(remindBody);
                        }
                        sessionSnapshot.setReminders(remindBodyList);
                    } else {
                        // An empty list is set rather than leaving the field unset, so a snapshot
                        // always carries a reminder list.
                        sessionSnapshot.setReminders(Collections.<KwaiRemindBody>emptyList());
                    }
                    MyLog.v("start processSessionMsg unreadCount=" + pushMsg.unreadCount + " target:" + target);
                    BaseMsg messageResult = null;
                    if (pushMsg.latestMessages != null && pushMsg.latestMessages.length > 0) {
                        MyLog.v("start processSessionMsg target=" + pushMsg.targetUser + " latesetMessage:" + pushMsg.latestMessages.length);
                        for (int seq = 0; seq < pushMsg.latestMessages.length; seq++) {
                            // Every converted latest message gets the session's target, account
                            // type, category and read sequence before being queued for saving.
                            messageResult = MessageConverter.toMessageResult(bizId, pushMsg.latestMessages[seq], target, targetType);
                            if (messageResult != null) {
                                messageResult.setTargetId(target);
                                messageResult.setAccountType(pushMsg.accountType);
                                messageResult.setCategoryId(categoryId);
                                MessageConverter.applyReadSeq(pushMsg.readSeq, messageResult);
                                messageResults.add(messageResult);
                            }
                            // The snapshot's latest message comes from the final array element, so
                            // it is null when that one fails to convert, even if earlier ones
                            // succeeded.
                            if (seq == pushMsg.latestMessages.length - 1) {//only the last one is set
                                sessionSnapshot.setLatestMessage(messageResult);
                            }
                        }
                    }
                    sessionSnapshots.put(Pair.create(targetType, target), sessionSnapshot);
                }
            }
            // The original session list goes to the seq-info update, which reads its own server
            // sequences from it.
            ThreadSchedulers.BACKGROUND.scheduleDirect(()->{
                dispatchSessions(sessions);
            });
            ThreadSchedulers.BACKGROUND.scheduleDirect(()->{
                saveMessages(messageResults);
            });
            EventBus.getDefault().post(new SessionChangeEvent(sessionSnapshots, isManualSync, categoryId).setSubBiz(bizId));
            // Listeners are told that this category changed once per batch, not once per session.
            Set<Integer> categoryIdSet = new HashSet<>(2);
            categoryIdSet.add(categoryId);
            SessionDataStore.getInstance(bizId).notifyCategoryChanged(categoryIdSet);
        }

        private void dispatchSessions(List<SessionPush> list) {
            updateSeqInfo(list);
        }

        /**
         * Inserts all converted messages in one call on the background thread.
         */
        private void saveMessages(ArrayList<BaseMsg> list) {
            MessageCacheManager.get(bizId).insertMessages(list, false);
        }

        /**
         * Compares server and local sequences for each session and saves only changed records in
         * one batch at the end. For example, local max 5 read 3 against server max 8 read 4 pulls
         * old messages, sets max 8 and read 4, and saves the record.
         */
        void updateSeqInfo(List<SessionPush> sessions) {
            ArrayList<MsgSeqInfo> needSaveMsgSeqInfoList = new ArrayList<>(sessions.size());
            int needPullCount = 0;
            List<Pair<Integer,String>> targetList = null;
            try{
                // Keys for one bulk lookup. If mapping fails, the error is logged and targetList
                // stays null.
                targetList = Observable.fromIterable(sessions).map(sessionPush -> {
                    return toSessionPair(sessionPush);
                }).toList().blockingGet();
            }catch (Exception e) {
                MyLog.e(TAG, e);
            }

            Map<String, MsgSeqInfo> msgSeqInfoMap = MsgSeqInfoStore.getInstance(bizId).getSeqInfoMap(targetList);

            for (int i = 0; i < sessions.size(); i++) {
                SessionPush pushMsg = sessions.get(i);
                if (pushMsg == null) {
                    continue;
                }
                String target = getTarget(pushMsg);
                int targetType = pushMsg.targetType;
                // Pushes with a negative type are skipped; other types keep the pushed type and
                // use the target that getTarget gives.
                if (targetType < 0) {
                    continue;
                }
                long serverReadSeq = pushMsg.readSeq;
                long serverMaxSeq = pushMsg.maxSeq;
                MyLog.v("start processSessionMsg serverReadSeq=" + serverReadSeq + ", serverMaxSeq=" + serverMaxSeq);
                boolean seqChanged = false;
                MsgSeqInfo msgSeqInfo = msgSeqInfoMap.get(MsgSeqInfoStore.getInstance(bizId).getKey(target, targetType));
                if (null == msgSeqInfo) {
                    msgSeqInfo = new MsgSeqInfo(target, targetType);
                }
                long localReadSeq = msgSeqInfo.getReadSeq();
                long localMaxSeq = msgSeqInfo.getMaxSeq();
                MyLog.v("start processSessionMsg localReadSeq=" + localReadSeq + ", localMaxSeq=" + localMaxSeq);
                if (msgSeqInfo.getMaxSeq() < serverMaxSeq || localReadSeq != serverReadSeq) {
                    if (msgSeqInfo.getMaxSeq() < serverMaxSeq) {
                        seqChanged = true;
                        // Auto pulls are limited to the first 20 sessions with new messages per
                        // call. Passing 0 as readSeq makes the pull size the full gap between the
                        // server and local max.
                        if (needPullCount < 20) {
                            needPullCount++;
                            autoPullOld(serverMaxSeq, msgSeqInfo.getMaxSeq(), target, targetType, 0);
                        }
                        msgSeqInfo.setMaxSeq(serverMaxSeq);
                    }
                    // If the local read sequence is ahead, for example 6 against the server's 4,
                    // the local value is kept and an ack is resent asynchronously. The record is
                    // saved only if its max sequence also changed.
                    if (msgSeqInfo.getReadSeq() > serverReadSeq) {
                        // local read progress is ahead of the server, report it again
                        long readSeq = msgSeqInfo.getReadSeq();
                        Async.submit(()->{
                            resendReadAck(target, targetType, readSeq);
                        });
                    } else {
                        seqChanged = true;
                        msgSeqInfo.setReadSeq(serverReadSeq);
                    }
                    if (seqChanged) {
                        needSaveMsgSeqInfoList.add(msgSeqInfo);
                    }
                }
            }
            MsgSeqInfoStore.getInstance(bizId).saveSeqInfos(needSaveMsgSeqInfoList);
        }

        private Pair<Integer, String> toSessionPair(SessionPush sessionPush) throws Exception {
            return new Pair<>(sessionPush.targetType, getTarget(sessionPush));
        }

        /**
         * Routes through updateReadAck, so a failed resend marks the target pending like any other
         * ack.
         */
        private void resendReadAck(String target, int targetType, long readSeq) {
            updateReadAck(target, targetType, readSeq);
        }

        /**
         * Resolves the target the same way as handleSessions: the group id for GROUP, the user uid
         * for SINGLE with a user, otherwise an empty string.
         */
        private String getTarget(SessionPush sessionPush) {
            if (sessionPush.targetType == KwaiIMConstants.TargetType.GROUP) {
                return sessionPush.groupId;
            } else if (sessionPush.targetType == KwaiIMConstants.TargetType.SINGLE && sessionPush.targetUser != null) {
                return String.valueOf(sessionPush.targetUser.uid);
            }
            return "";
        }
    }
}
