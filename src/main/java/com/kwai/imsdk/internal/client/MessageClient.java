/*
 * Performs message and conversation operations for one sub-business by combining the local stores
 * (MessageCacheManager, SessionDbManager, MsgSeqManager) with synchronous requests over
 * KwaiSignalManager. Read paths mostly check login and then query the database. Write paths stamp
 * messages, track their client seqs in PendingSeqTracker and release or confirm them once the
 * database or server answers. Server operations encode a protobuf nano request, choose a command
 * string from the target type, call sendSync, and only on error code 0 mirror the change locally.
 * Paged loaders serve a page from the database when it is full and has no seq gaps, and otherwise
 * pull from the server.
 */
package com.kwai.imsdk.internal.client;

import com.kwai.imsdk.ConversationInfo;
import android.os.SystemClock;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.im.basic.ReceiptUser;
import com.kuaishou.proto.im.message.AggregationSessionRequest;
import com.kuaishou.proto.im.message.AggregationSessionResponse;
import com.kuaishou.proto.im.message.BatchSendResponse;
import com.kuaishou.proto.im.message.CleanSessionRequest;
import com.kuaishou.proto.im.message.DeleteMessageRequest;
import com.kuaishou.proto.im.message.DeleteSessionRequest;
import com.kuaishou.proto.im.message.PullAroundRequest;
import com.kuaishou.proto.im.message.PullOldRequest;
import com.kuaishou.proto.im.message.ReadAllRequest;
import com.kuaishou.proto.im.message.RecallRequest;
import com.kuaishou.proto.im.message.Receipt;
import com.kuaishou.proto.im.message.ReceiptAckRequest;
import com.kuaishou.proto.im.message.ReceiptCountRequest;
import com.kuaishou.proto.im.message.ReceiptDetailRequest;
import com.kuaishou.proto.im.message.ReceiptDetailResponse;
import com.kuaishou.proto.im.message.ReceiptItem;
import com.kuaishou.proto.im.message.ReceiptListResponse;
import com.kuaishou.proto.im.message.SendMessageRequest;
import com.kuaishou.proto.im.message.SendResponse;
import com.kuaishou.proto.im.message.TargetInfo;
import com.kuaishou.proto.imc.client.passthrough.PassThroughRequest;
import com.kuaishou.proto.imc.client.passthrough.PassThroughResponse;
import com.kuaishou.proto.imc.client.passthrough.TypingStatePayload;
import com.kuaishou.proto.imc.client.search.SearchBasicInfosResponse;
import com.kuaishou.proto.imc.client.search.SearchBasicResponse;
import com.kuaishou.proto.imc.client.search.SearchFlatResponse;
import com.kuaishou.proto.imc.client.search.SearchMessagesResponse;
import com.kwai.chat.components.clogic.data.GlobalData;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.chat.kwailink.client.LinkClientUtils;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.sdk.client.MessageException;
import com.kwai.chat.sdk.client.MessageSDKException;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.AbstractClient;
import com.kwai.imsdk.KwaiIMConstants;
import com.kwai.imsdk.group.GroupManager;
import com.kwai.imsdk.internal.SendProgress;
import com.kwai.imsdk.internal.UploadableMsg;
import com.kwai.imsdk.internal.biz.ConversationBiz;
import com.kwai.imsdk.internal.biz.MessageManager;
import com.kwai.imsdk.internal.biz.MessagePullHelper;
import com.kwai.imsdk.internal.biz.MsgSeqManager;
import com.kwai.imsdk.internal.biz.PendingSeqTracker;
import com.kwai.imsdk.internal.constants.KwaiConstants;
import com.kwai.imsdk.internal.data.ImMessagePullResult;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.imsdk.internal.data.MsgSeqInfo;
import com.kwai.imsdk.internal.data.SendResult;
import com.kwai.imsdk.internal.dataobj.MessageData;
import com.kwai.imsdk.internal.db.KwaiMsgDao;
import com.kwai.imsdk.internal.dbmanager.MessageCacheManager;
import com.kwai.imsdk.internal.dbmanager.SessionDbManager;
import com.kwai.imsdk.internal.event.UnreadCountChangedEvent;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.MessageConverter;
import com.kwai.imsdk.internal.util.SessionUtils;
import com.kwai.imsdk.msg.BaseMsg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.Property;

/**
 * One instance exists per sub-business, and mSubBiz selects which database managers and which
 * signal channel every call uses. mTypingTimeMap is the only per-instance mutable state, and only
 * the typing-state methods read or change it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MessageClient extends AbstractClient {

  private static final String TAG = "MessageClient";

  /**
   * key: target-typingState-0, value: timestamp{@link SystemClock#elapsedRealtime()}
   */
  private Map<String, Long> mTypingTimeMap = new HashMap<>();

  /**
   * Supplies the instance for a sub-business. When the dispatcher needs a new one it calls create,
   * which calls newMessageClient, which runs the protected constructor with the given subBiz.
   */
  private static final BizDispatcher<MessageClient> mDispatcher = new BizDispatcher() {
    @Override
    protected Object create(String subBiz) {
      return newMessageClient(subBiz);
    }

    protected MessageClient newMessageClient(String subBiz) {
      return new MessageClient(subBiz);
    }
  };

  protected MessageClient(String subBiz) {
    super(subBiz);
  }

  /**
   * Entry point for callers, since the constructor is protected. get(mSubBiz) is also called
   * inside this class to reach the same sub-business's client.
   */
  public static MessageClient get(String subBiz) {
    return mDispatcher.get(subBiz);
  }

  public ConversationInfo getConversation(String target,
      int targetType) throws Exception {
    return SessionDbManager.get(this.mSubBiz).getConversation(target, targetType);
  }

  public final Map<Pair<String, Integer>, ConversationInfo> getConversations(Set<String> targets,
      int targetType) throws Exception {
    return SessionDbManager.get(this.mSubBiz).getConversations(new ArrayList<>(targets),
        targetType);
  }

  /**
   * The Boolean in the pair says whether more conversations follow. One row beyond limit is
   * requested. With limit 20, 21 rows found are trimmed to 20 and paired with true, while 15 rows
   * are returned with false. Math.max keeps limit itself when limit + 1 overflows at
   * Integer.MAX_VALUE. When not logged in, an empty list comes back paired with true. A null list
   * from the database comes back paired with false.
   */
  @NonNull
  public final Pair<Boolean, List<ConversationInfo>> getConversationsOrderByTime(int category,
      long showtime, int offset, int limit, boolean bidirectional) {
    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.w("MessageClient getConversationsOrderByTime cancel id <=0");
      List<ConversationInfo> conversationList = new ArrayList<ConversationInfo>();
      return new Pair<Boolean, List<ConversationInfo>>(true, conversationList);
    } else {
      // one extra item is queried to find out whether there are more
      List<ConversationInfo> conversationList = SessionDbManager.get(this.mSubBiz)
          .getConversationsByTime(category, showtime, offset, Math.max(limit, limit + 1),
              bidirectional);
      if (conversationList != null && conversationList.size() > limit) {
        conversationList = conversationList.subList(0, limit);
        return new Pair<Boolean, List<ConversationInfo>>(true, conversationList);
      } else {
        return new Pair<Boolean, List<ConversationInfo>>(false, conversationList);
      }
    }
  }

  /**
   * Like the other priority queries below, returns a new empty list when the user is not logged in
   * and otherwise hands the arguments straight to the matching SessionDbManager query.
   */
  public final List<ConversationInfo> getGePriorityConversations(int category, int priority,
      int limit) {
    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.w("MessageClient getGePriorityConversations cancel id <=0");
      List<ConversationInfo> sessionList = new ArrayList<ConversationInfo>();
      return sessionList;
    } else {
      List<ConversationInfo> sessionList = SessionDbManager.get(this.mSubBiz)
          .getConversationsGePriority(category, priority, limit);
      return sessionList;
    }
  }

  /**
   * category is boxed with Integer.valueOf before the call, and showtime is an int here, not a
   * long as in getConversationsOrderByTime.
   */
  public final List<ConversationInfo> getEqualPriorityConversations(int category, int priority,
      int showtime) {
    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.w("MessageClient getEqualPriorityConversations cancel id <=0");
      List<ConversationInfo> sessionList = new ArrayList<ConversationInfo>();
      return sessionList;
    } else {
      List<ConversationInfo> sessionList = SessionDbManager.get(this.mSubBiz)
          .getConversationsEqualPriority(Integer.valueOf(category), priority, showtime);
      return sessionList;
    }
  }

  /**
   * Same login guard as above, but uses the 4Locate variant of the SessionDbManager query.
   */
  public final List<ConversationInfo> getGePriorityConversations4Locate(int category, int priority,
      int limit) {
    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.w("MessageClient getGePriorityConversations4Locate cancel id <=0");
      List<ConversationInfo> sessionList = new ArrayList<ConversationInfo>();
      return sessionList;
    } else {
      List<ConversationInfo> sessionList = SessionDbManager.get(this.mSubBiz)
          .getConversationsGePriority4Locate(category, priority, limit);
      return sessionList;
    }
  }

  public final List<ConversationInfo> getEqualPriorityConversations4Locate(int category,
      int priority, int showtime) {
    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.w("MessageClient getEqualPriorityConversations4Locate cancel id <=0");
      List<ConversationInfo> sessionList = new ArrayList<ConversationInfo>();
      return sessionList;
    } else {
      List<ConversationInfo> sessionList = SessionDbManager.get(this.mSubBiz)
          .getConversationsEqualPriority4Locate(category, priority, showtime);
      return sessionList;
    }
  }

  /**
   * Prepares a locally created message and stores it. It takes the next id from the cache and sets
   * the current user as sender, read status 0, outbound status 2, impact-unread 0 and priority -1.
   * Returns the stored message, or null when the insert yields an id of 0 or less.
   */
  public final BaseMsg insertKwaiMessage(BaseMsg message, boolean ignoreDupCheck) {
    message.setId(MessageCacheManager.get(mSubBiz).nextId());
    message.setSender(KwaiSignalManager.getInstance().getClientUserInfo().getUserId());
    message.setReadStatus(0);
    message.setOutboundStatus(2);
    message.setImpactUnread(0);
    // -2147389650 marks a column value that has not been set
    if (message.getClientSeq() == -2147389650L) {
      // The client seq falls back to the new local id, so a message without a client seq still
      // gets a value that differs from other rows.
      message.setClientSeq(message.getId());
    }

    // A sent time of zero or below is replaced by the current time, and the create time is set
    // with it. Both come from separate clock reads.
    if (message.getSentTime() <= 0) {
      message.setSentTime(System.currentTimeMillis());
      message.setCreateTime(System.currentTimeMillis());
    }
    message.setPriority(-1);
    // The last local seq drives both fields below. For example, with a last local seq of 40, an
    // unset seq becomes 41 and localSortSeq becomes 41. With 0, seq becomes 1 and localSortSeq is
    // left unchanged.
    long content = MsgSeqManager.get(this.mSubBiz)
        .getLastLocalSeq(message.getTarget(), message.getTargetType());
    if (message.getSeq() == -2147389650L) {
      message.setSeq(content + 1L);
    }

    // The client seq is tracked before the insert so the tracker already knows it while the row is
    // written. The failure branch releases it again, so a failed insert leaves nothing tracked.
    PendingSeqTracker.get().track(message.getClientSeq());
    if (content > 0L) {
      message.setLocalSortSeq(content + 1L);
    }

    long id1 = MessageCacheManager.get(this.mSubBiz).insertMessage(message, ignoreDupCheck);
    if (id1 > 0L) {
      return message;
    } else {
      PendingSeqTracker.get().release(message.getClientSeq());
      return null;
    }
  }

  /**
   * Batch form of insertKwaiMessage. Null or empty input is returned as given. Each non-null entry
   * is stamped in place and the same list is returned after a successful insert. If insertMessages
   * throws, every tracked client seq is released, the error is logged and an empty list is
   * returned.
   */
  public final List<BaseMsg> insertKwaiMessageList(String target, int targetType,
      List<BaseMsg> kwMessageList, boolean ignoreDupCheck) {

    if (CollectionUtils.isEmpty(kwMessageList)) {
      return kwMessageList;
    }

    // Ids are handed out in sequence from one nextId call. startId advances only for non-null
    // entries, so with nextId 500 and entries [m, null, m] the ids are 500 and 501.
    long startId = MessageCacheManager.get(this.mSubBiz).nextId();
    // Unlike insertKwaiMessage, this uses the conversation's max seq from MsgSeqInfo, and 0 when
    // there is none.
    MsgSeqInfo msgSeqInfo = MsgSeqManager.get(this.mSubBiz).getMsgSeqInfo(target, targetType);
    long lastSeq = 0L;
    if (msgSeqInfo != null) {
      lastSeq = msgSeqInfo.getMaxSeq();
    }

    for (int i = 0; i < kwMessageList.size(); ++i) {
      BaseMsg message = kwMessageList.get(i);
      if (message != null) {
        long next = startId + 1L;
        message.setId(startId);
        message.setSender(KwaiSignalManager.getInstance().getClientUserInfo().getUserId());
        message.setReadStatus(0);
        message.setOutboundStatus(2);
        message.setImpactUnread(0);
        if (message.getClientSeq() == -2147389650L) {
          message.setClientSeq(message.getId());
        }

        if (message.getSentTime() <= 0L) {
          message.setSentTime(System.currentTimeMillis());
          message.setCreateTime(System.currentTimeMillis());
        }

        message.setPriority(-1);
        if (message.getSeq() == -2147389650L) {
          // Every unset seq in the batch gets the same value, lastSeq, not lastSeq + 1.
          message.setSeq(lastSeq);
        }

        PendingSeqTracker.get().track(message.getClientSeq());
        // The sort seq is offset by the list index i, and null entries also count. With lastSeq
        // 100 and three messages, localSortSeq becomes 100, 101 and 102.
        if (lastSeq > 0L) {
          message.setLocalSortSeq(lastSeq + (long) i);
        }

        final BaseMsg pendingMessage = message;

        // the tracked client seq is released after 15 seconds
        Observable.timer(15000L, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(Long value) {
          }

          @Override
          public void onError(Throwable e) {
          }

          // The release happens when the 15-second timer completes, whatever the insert below
          // returns. onNext, onError and onSubscribe do nothing.
          @Override
          public void onComplete() {
            PendingSeqTracker.get().release(pendingMessage.getClientSeq());
          }
        });

        startId = next;
      }
    }

    try {
      MessageCacheManager.get(this.mSubBiz).insertMessages(kwMessageList, ignoreDupCheck);
      return kwMessageList;
    } catch (Exception e) {
      Iterator iterator = kwMessageList.iterator();

      while (iterator.hasNext()) {
        BaseMsg kwMessage = (BaseMsg) iterator.next();
        if (kwMessage != null) {
          PendingSeqTracker.get().release(kwMessage.getClientSeq());
        }
      }

      MyLog.e(e);
      return Collections.emptyList();
    }
  }

  public final boolean updateKwaiMessage(BaseMsg message) {
    return MessageCacheManager.get(this.mSubBiz).updateMessage(message);
  }

  public final boolean updateKwaiMessage(BaseMsg kwMessage, boolean notifyRefresh) {
    return MessageCacheManager.get(this.mSubBiz).updateMessage(kwMessage, notifyRefresh);
  }

  /**
   * Finds the stored row that matches the message's seq, client seq, target, target type and
   * sender, and returns false when none exists. With several matches only the first is used. Its
   * id and localSortSeq are copied onto kwMessage so the update overwrites that row and keeps its
   * position.
   */
  public final boolean updateKwaiMessageWithIndex(BaseMsg kwMessage) {
    List<BaseMsg> msgList = MessageCacheManager.get(this.mSubBiz).queryMessagesByIndex(
        kwMessage.getSeq(), kwMessage.getClientSeq(), kwMessage.getTarget(),
        kwMessage.getTargetType(), kwMessage.getSender());
    if (CollectionUtils.isEmpty(msgList)) {
      return false;
    } else {
      kwMessage.setId(msgList.get(0).getId());
      kwMessage.setLocalSortSeq(msgList.get(0).getLocalSortSeq());
      // impactUnread stays as the incoming message has it only when the stored row has 1. For
      // every other stored value it is forced to 0.
      if (msgList.get(0).getImpactUnread() != 1) {
        kwMessage.setImpactUnread(0);
      }

      return MessageCacheManager.get(this.mSubBiz).updateMessage(kwMessage);
    }
  }

  /**
   * Sends through sendImMessageSync without aggregation, which means the message is not inserted
   * before sending.
   */
  public final SendResult sendMessage(BaseMsg message,
      ObservableEmitter<SendProgress> emitter) {
    return this.sendMessage(message, false, emitter);
  }

  /**
   * The message's own target type is used and msgType is passed as 0. emitter may be null, in
   * which case no progress is emitted.
   */
  public SendResult sendMessage(BaseMsg message, boolean aggregate,
      ObservableEmitter<SendProgress> emitter) {
    return this.sendImMessageSync(message, message.getTargetType(), 0, aggregate, emitter);
  }

  public boolean deleteMessage(String target, int targetType, long clientSeq)
      throws MessageSDKException {
    return this.deleteMessage(target, targetType, clientSeq, true);
  }

  /**
   * Returns false when no stored message has this client seq. Messages that isLocalMsg accepts are
   * removed only from the database. All others are first deleted on the server by their seq, and
   * the local row is removed only after error code 0. A non-zero code is thrown as
   * MessageSDKException with the server's code and message. A null response is thrown as
   * NO_NETWORK.
   */
  public final boolean deleteMessage(String target, int targetType, long clientSeq,
      boolean keepConversation) throws MessageSDKException {
    BaseMsg message = MessageCacheManager.get(this.mSubBiz)
        .getMessage(target, targetType, clientSeq);
    if (message == null) {
      return false;
    } else {
      boolean isLocal = this.isLocalMsg(message);
      if (isLocal) {
        Log.d("MessageClient", "local delete: clientSeq=" + message.getClientSeq() + " seq=" + message.getSeq());
        return MessageCacheManager.get(this.mSubBiz)
            .deleteMessageLocal(target, message.getTargetType(), clientSeq, message.getSeq(),
                keepConversation);
      } else {
        Log.d("MessageClient", "real delete: clientSeq=" + message.getClientSeq() + " seq=" + message.getSeq());
        // The server request carries the server seq, not the client seq, so it names exactly this
        // one message.
        PacketData responseData = this.deleteMessageWithResponse(target, targetType,
            Collections.singletonList(message.getSeq()));
        if (responseData != null && responseData.getErrorCode() == 0) {
          return MessageCacheManager.get(this.mSubBiz)
              .deleteMessageLocal(target, message.getTargetType(), clientSeq, message.getSeq(),
                  keepConversation);
        } else {
          if (responseData != null) {
            throw new MessageSDKException(responseData.getErrorCode(), responseData.getErrorMsg());
          } else {
            throw new MessageSDKException(
                MessageSDKErrorCode.ERROR.NO_NETWORK.code, MessageSDKErrorCode.ERROR.NO_NETWORK.msg);
          }
        }
      }
    }
  }

  /**
   * Returns the messages taken as deleted, and an empty side counts as success. If both sides
   * succeed, the local list is returned followed by the remote one. If only local succeeds, the
   * local list is returned. If only remote succeeds, the remote list is returned, and if both fail,
   * an empty list is returned.
   */
  public final List<BaseMsg> deleteMessages(String target, int targetType, List<Long> clientSeqs,
      boolean keepConversation) {
    // Messages not found by client seq are simply absent from msgs, and an empty lookup returns an
    // empty list without any request.
    List<BaseMsg> msgs = MessageCacheManager.get(this.mSubBiz)
        .getMessagesByClientSeqs(target, targetType, clientSeqs);
    if (CollectionUtils.isEmpty(msgs)) {
      return Collections.emptyList();
    } else {
      List<BaseMsg> localMsgs = new ArrayList<>();
      List<BaseMsg> remoteMsgs = new ArrayList<>();
      Iterator it = msgs.iterator();

      while (it.hasNext()) {
        BaseMsg msg = (BaseMsg) it.next();
        if (this.isLocalMsg(msg)) {
          localMsgs.add(msg);
        } else {
          remoteMsgs.add(msg);
        }
      }

      // An empty group counts as success, so a call with only local messages never contacts the
      // server.
      boolean localSuccess = localMsgs.isEmpty();
      if (!localSuccess) {
        localSuccess = MessageCacheManager.get(this.mSubBiz)
            .deleteMessagesByClientSeqs(target, targetType,
                Observable.fromIterable(localMsgs)
                    .map(MessageData::getClientSeq)
                    .toList()
                    .blockingGet(),
                keepConversation);
      }

      boolean remoteSuccess = remoteMsgs.isEmpty();
      if (!remoteSuccess) {
        // One server request deletes all remote messages by seq. The local rows are removed by
        // client seq only if it returns error code 0. A null or failing response leaves
        // remoteSuccess false and the rows untouched.
        PacketData responseData = this.deleteMessageWithResponse(target, targetType,
            Observable.fromIterable(remoteMsgs)
                .map(MessageData::getSeq)
                .toList()
                .blockingGet());
        if (responseData != null && responseData.getErrorCode() == 0) {
          remoteSuccess = MessageCacheManager.get(this.mSubBiz)
              .deleteMessagesByClientSeqs(target, targetType,
                  Observable.fromIterable(remoteMsgs)
                      .map(MessageData::getClientSeq)
                      .toList()
                      .blockingGet(),
                  keepConversation);
        }
      }

      if (localSuccess && remoteSuccess) {
        localMsgs.addAll(remoteMsgs);
        return localMsgs;
      } else if (localSuccess) {
        return localMsgs;
      } else if (remoteSuccess) {
        return remoteMsgs;
      } else {
        return Collections.emptyList();
      }
    }
  }

  /**
   * True for messages in the SEND_FAILED or SENDING state, and for any message whose type
   * satisfies KwaiConstants.isCodeHundredOne. Both delete methods remove such messages only from
   * the database, with no server request.
   */
  private boolean isLocalMsg(BaseMsg msg) {
    int state = msg.getMessageState();
    boolean isLocal = state == KwaiIMConstants.MessageState.SEND_FAILED || state == KwaiIMConstants.MessageState.SENDING;
    boolean isInternal = KwaiConstants.isCodeHundredOne(msg.getMsgType());
    boolean isLocal4Delete = isLocal || isInternal;
    return isLocal4Delete;
  }

  /**
   * Clears the session on the server first. Only after error code 0 are the local messages
   * deleted, keeping the conversation row. The result code is 0 when the local delete succeeds and
   * 1001 otherwise, and the server packet is attached in both cases.
   */
  public final ImResult<PacketData> deleteAllMessages(String target, int targetType)
      throws Exception {
    PacketData responseData = this.cleanSessionWithResponse(target, targetType);
    if (responseData != null && responseData.getErrorCode() == 0) {
      boolean ret = MessageCacheManager.get(this.mSubBiz)
          .deleteSessionMessages(target, targetType, true);
      int errorCode = ret ? 0 : 1001;
      return new ImResult(errorCode, responseData);
    } else {
      return new ImResult(1001, responseData);
    }
  }

  public final boolean deleteAllMessagesLocal(String target, int targetType, boolean keepConversation)
      throws Exception {
    return MessageCacheManager.get(this.mSubBiz)
        .deleteSessionMessages(target, targetType, keepConversation);
  }

  /**
   * Asks the server to remove the conversation. On error code 0 it deletes local messages when
   * removeAllMessages is set and then the local conversation row. The code is 0 only if the row
   * delete succeeds, otherwise 1001. A failing or null server response gives -1 with the packet.
   */
  public final ImResult<PacketData> deleteSession(String target, int targetType, int category,
      boolean removeAllMessages) throws Exception {
    int errorCode = 1001;
    ImResult imResult;
    PacketData responseData;
    List<ConversationInfo> sessionList = new ArrayList<ConversationInfo>();
    sessionList.add(new ConversationInfo(target, targetType, category));
    // Aggregate conversations skip the server and the database and fall through to code 1001 with
    // no packet.
    if (targetType == KwaiIMConstants.TargetType.AGGREGATE) {
      errorCode = 1001;
    } else {
      responseData = this.deleteSessionWithResponse(target, targetType, category,
          removeAllMessages);
      if (responseData != null && responseData.getErrorCode() == 0) {
        if (removeAllMessages) {
          MessageCacheManager.get(this.mSubBiz)
              .deleteSessionMessages(target, targetType, false);
        }

        boolean result = SessionDbManager.get(this.mSubBiz).deleteConversations(sessionList);
        if (result) {
          errorCode = 0;
        } else {
          errorCode = 1001;
        }

        return new ImResult(errorCode, responseData);
      } else {
        imResult = new ImResult(-1, responseData);
        return imResult;
      }
    }
    imResult = new ImResult(errorCode, (Object) null);
    return imResult;
  }

  /**
   * Listeners get the event after the count is cleared.
   */
  public final void clearSesionUnreadCount(String target, int targetType, boolean notifyRefresh) {
    MessageManager.get(this.mSubBiz).clearUnreadCount(target, targetType, notifyRefresh);
    EventBus.getDefault().post(new UnreadCountChangedEvent(target, targetType));
  }

  /**
   * The four public readers below differ only in sort property and direction. The Seq variants
   * pass show -1 and ORDER_BY_SEQ, the Show variants pass the caller's show and ORDER_BY_SHOW, and
   * Desc sets reverse to true.
   */
  public final List<BaseMsg> getLocalKwaiMsgOrderBySeqAsc(String target, int targetType,
      long seq, int count) {
    return this.getLocalKwaiMsgOrderBySeq(target, targetType, -1, seq, count,
        MessageCacheManager.ORDER_BY_SEQ, false);
  }

  public final List<BaseMsg> getLocalKwaiMsgOrderByShowAsc(String target, int targetType,
      int show, long clientSequence, int count) {
    return this.getLocalKwaiMsgOrderBySeq(target, targetType, show, clientSequence, count,
        MessageCacheManager.ORDER_BY_SHOW, false);
  }

  public final List<BaseMsg> getLocalKwaiMsgOrderBySeqDesc(String target, int targetType,
      long seq, int count) {
    return this.getLocalKwaiMsgOrderBySeq(target, targetType, -1, seq, count,
        MessageCacheManager.ORDER_BY_SEQ, true);
  }

  public final List<BaseMsg> getLocalKwaiMsgOrderByShowDesc(String target, int targetType,
      int show, long clientSequence, int count) {
    return this.getLocalKwaiMsgOrderBySeq(target, targetType, show, clientSequence, count,
        MessageCacheManager.ORDER_BY_SHOW, true);
  }

  /**
   * Picks one of four MessageCacheManager queries. A positive clientSequence is used as the
   * starting point, and show -1 means no show filter. With no start and no show the query starts
   * from 0. When not logged in it logs an IllegalStateException and returns an empty list.
   */
  private List<BaseMsg> getLocalKwaiMsgOrderBySeq(String target, int targetType, int show,
      long clientSequence, int count, Property[] order, boolean reverse) {
    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.e(TAG, " getLocalKwaiMsgOrderBySeq cancel uid <=0", new IllegalStateException());
      List<BaseMsg> kwaiMsgList = new ArrayList<BaseMsg>();
      return kwaiMsgList;
    } else {
      List<BaseMsg> kwaiMsgList;
      if (clientSequence > 0L) {
        if (show != -1) {
          kwaiMsgList = MessageCacheManager.get(this.mSubBiz)
              .queryMessages(target, targetType, clientSequence, show, count, order, reverse);
        } else {
          kwaiMsgList = MessageCacheManager.get(this.mSubBiz)
              .queryMessages(target, targetType, clientSequence, count, reverse, order);
        }
      } else if (show != -1) {
        kwaiMsgList = MessageCacheManager.get(this.mSubBiz)
            .queryMessages(target, targetType, show, count, order, reverse);
      } else {
        kwaiMsgList = MessageCacheManager.get(this.mSubBiz)
            .queryMessages(target, targetType, 0L, count, reverse, order);
      }

      return kwaiMsgList;
    }
  }

  /**
   * Result code 1 with no messages means there is nothing older, because loadedMinSeq is 0 or
   * below. -1 means no network or no data in the response. A limit of 0 or below becomes 10.
   * Parsing and storing the pulled page is left to MessagePullHelper.parseOldResult.
   */
  public ImMessagePullResult pullOldKwaiMessage(long minSeq, long loadedMinSeq, int limit,
      @NonNull String target, int targetType) {
    if (loadedMinSeq <= 0L) {
      return new ImMessagePullResult(1, Collections.emptyList());
    } else if (!NetworkUtils.hasNetwork(KwaiSignalManager.getInstance().getApplication())) {
      return new ImMessagePullResult(-1, Collections.emptyList());
    } else {
      if (limit <= 0) {
        limit = 10;
      }

      PacketData responseData = this.sendPullOldWithResponse(minSeq, loadedMinSeq, limit, target,
          targetType, 5000);
      if (responseData != null && responseData.getData() != null) {
        return MessagePullHelper.parseOldResult(responseData, target, targetType, false);
      } else {
        return new ImMessagePullResult(-1, Collections.emptyList());
      }
    }
  }

  /**
   * Sends a typing or cancel-typing signal, throttled per target and state. Keys follow the
   * target-state-0 form, so 'u1-1-0' and 'u1-2-0' are tracked apart. A repeat within the throttle
   * window returns code 1006 without sending.
   */
  private ImResult<PassThroughResponse> sendTypingState(@NonNull String target, int targetType,
      long intervalSeconds, int typingState, int anotherTypingState) {
    String targetKey = target + "-" + typingState + "-" + 0;
    String reversetargetKey = target + "-" + anotherTypingState + "-" + 0;
    if (mTypingTimeMap == null) {
      mTypingTimeMap = new HashMap<>();
    }
    // The opposite state's timestamp is dropped first, so switching from typing to cancel, or
    // back, is never throttled by the previous state.
    mTypingTimeMap.remove(reversetargetKey);
    long time = SystemClock.elapsedRealtime();
    long lastTime = mTypingTimeMap.containsKey(targetKey) ? mTypingTimeMap.get(targetKey) : 0L;
    // The window is the display interval minus 500 ms. With intervalSeconds 5 and a last send 3 s
    // ago, 3000 is not above 4500, so the call is rejected as too frequent.
    if (time - lastTime > getInputtingTipDisplayInterval(intervalSeconds)) {
      TypingStatePayload request = new TypingStatePayload();
      // A positive caller interval wins. Otherwise the client config's inputtingTipDisplayInterval
      // is sent, truncated to int.
      request.intervalSeconds =
          intervalSeconds > 0 ? (int) intervalSeconds : MessageSDKClient.getClientConfig().inputtingTipDisplayInterval;
      request.targetType = targetType;
      PacketData data = sendImcPassThroughRequestWithResponse(target, 0, MessageNano.toByteArray(request),
          typingState);
      // The timestamp is recorded only when the server answered with data and code 0, so a failed
      // send does not start a throttle window.
      if (data != null && data.getData() != null && data.getErrorCode() == 0) {
        mTypingTimeMap.put(targetKey, time);
      }
      // Entries older than the current window are purged from the map on each send that passes the
      // throttle, which keeps the map from growing with old targets.
      Iterator<String> iter = mTypingTimeMap.keySet().iterator();
      long currentTime = SystemClock.elapsedRealtime();
      while (iter.hasNext()) {
        String key = iter.next();
        long typingTime = mTypingTimeMap.get(key);
        if (currentTime - typingTime > getInputtingTipDisplayInterval(intervalSeconds)) {
          iter.remove();
        }
      }
      return getPacketDataResult(data, PassThroughResponse.class);
    } else {
      return new ImResult(
          1006).withMessage("request too frequently");
    }
  }

  /**
   * Converts seconds to a window in milliseconds, 500 ms shorter than the interval and never
   * negative. For example, 5 gives 4500 and 0 with a config value of 3 gives 2500. Any interval at
   * or below half a second gives 0, which disables throttling.
   */
  private long getInputtingTipDisplayInterval(long intervalSeconds) {
    return Math.max(0L, intervalSeconds > 0
        ? (intervalSeconds * 1000L - 500L)
        : (MessageSDKClient.getClientConfig().inputtingTipDisplayInterval * 1000L - 500L));
  }

  /**
   * Only INPUTTING and INPUTTING_CANCEL are accepted. Each is paired with the other as the state
   * whose timestamp is cleared. Any other value returns code 10031 without touching the map.
   */
  public final ImResult<PassThroughResponse> sendTypingState(@NonNull String target, int targetType,
      int typingState, long intervalSeconds) {
    if (typingState == KwaiIMConstants.TypingState.INPUTTING) {
      return sendTypingState(target, targetType, intervalSeconds,
          KwaiIMConstants.TypingState.INPUTTING, KwaiIMConstants.TypingState.INPUTTING_CANCEL);
    } else if (typingState == KwaiIMConstants.TypingState.INPUTTING_CANCEL) {
      return sendTypingState(target, targetType, intervalSeconds,
          KwaiIMConstants.TypingState.INPUTTING_CANCEL, KwaiIMConstants.TypingState.INPUTTING);
    } else {
      return new ImResult(
          10031).withMessage("unsupported typingState: " + typingState);
    }
  }

  /**
   * Serves newer messages from the database when the local run starting at maxSeq is unbroken, and
   * otherwise pulls from the server. A limit of 0 or below becomes 10.
   */
  public final List<BaseMsg> tryPullNewKwaiMessage(String target, int targetType, long maxSeq,
      int limit) {
    if (limit <= 0) {
      limit = 10;
    }

    List<BaseMsg> kwaiMsgList = this.getLocalKwaiMsgOrderBySeqAsc(target, targetType, maxSeq,
        limit);
    // An empty or null local result always leads to a pull.
    boolean needPull = kwaiMsgList == null || kwaiMsgList.size() == 0;
    if (kwaiMsgList != null && kwaiMsgList.size() > 0) {
      long minSeq = kwaiMsgList.get(0).getSeq();
      long lastSeq = -1L;

      for (int i = 0; i < kwaiMsgList.size(); ++i) {
        BaseMsg message = kwaiMsgList.get(i);
        minSeq = Math.min(minSeq, message.getSeq());
        // Entries with seq 0 whose outbound status satisfies isStatusTwo are skipped in the gap
        // check, though they still lower minSeq above.
        if (message.getSeq() == 0L && KwaiConstants.isStatusTwo(message.getOutboundStatus())) {
          continue;
        }
        // A jump of more than one seq is accepted only when the message's placeholder covers the
        // previous seq, and then the run continues from the placeholder's max seq. For example,
        // seqs 5, 6 and 9 with no placeholder on 9 stop at the 6→9 gap and pull.
        if (lastSeq != -1L && message.getSeq() - lastSeq > 1L) {
          if (message.getPlaceHolder() == null || !message.getPlaceHolder()
              .covers(lastSeq)) {
            needPull = true;
            break;
          }
          lastSeq = message.getPlaceHolder()
              .getMaxSeq();
        } else {
          lastSeq = message.getSeq();
        }
      }

      // If the lowest local seq is above maxSeq, the messages right after maxSeq are not stored
      // locally, so a pull is needed.
      if (minSeq > maxSeq) {
        needPull = true;
      }
    }

    if (needPull) {
      return this.pullNewKwaiMessage(target, targetType, maxSeq, limit);
    } else {
      return kwaiMsgList;
    }
  }

  /**
   * Returns the messages parsed by MessagePullHelper.parseNewResult from a PullNew request with a
   * 5000 timeout argument, or null when the response is null. A limit of 0 or below becomes 10.
   */
  public final List<BaseMsg> pullNewKwaiMessage(String target, int targetType, long maxSeq,
      int limit) {
    if (limit <= 0) {
      limit = 10;
    }

    PacketData responseData = this.sendPullNewWithResponse(maxSeq, limit, target, targetType, 5000);
    if (responseData != null) {
      return MessagePullHelper.parseNewResult(responseData, target, targetType, true);
    } else {
      return null;
    }
  }

  /**
   * Same pattern for the around request: limit defaults to 10, and a null response gives null
   * rather than an empty list.
   */
  public final List<BaseMsg> pullAroundKwaiMessage(String target, int targetType, long showNum,
      int limit) {
    if (limit <= 0) {
      limit = 10;
    }

    PacketData responseData = this.sendPullAroundWithResponse(showNum, limit, target, targetType);
    return responseData != null ? MessagePullHelper.parseAroundResult(responseData, target, targetType,
        true) : null;
  }

  /**
   * Decides which seq range MessageManager.syncMessageRange should fetch, based on the unread
   * count and the newest count local messages (20 when count is 0 or below).
   */
  public final void syncMessages(String target, int targetType, int count) {
    if (count <= 0) {
      count = 20;
    }

    ConversationInfo conversation = SessionDbManager.get(this.mSubBiz)
        .getConversation(target, targetType);
    // The query runs descending by seq and then client seq from Long.MAX_VALUE, so index 0 is the
    // newest local message and the last index the oldest in the page.
    List<BaseMsg> messages = MessageCacheManager.get(this.mSubBiz)
        .queryMessages(target, targetType, Long.MAX_VALUE, count, true, KwaiMsgDao.Properties.Seq,
            KwaiMsgDao.Properties.ClientSeq);
    if (conversation != null && conversation.getUnreadCount() > 0) {
      if (messages != null && messages.size() > 1) {
        // With no gap in the page, the range from the oldest to the newest local seq is synced
        // again, for example 81 to 100 for a page of seqs 81..100.
        if (!MessageCacheManager.get(this.mSubBiz).hasGap(messages)) {
          MessageManager.get(this.mSubBiz)
              .syncMessageRange(messages.get(messages.size() - 1)
                  .getSeq(), messages.get(0)
                  .getSeq(), count, target, targetType);
        } else if (MsgSeqManager.get(this.mSubBiz)
            .getMsgSeqInfo(target, targetType) != null && MsgSeqManager
            .get(this.mSubBiz)
            .getMsgSeqInfo(target, targetType)
            .getMaxSeq() > messages.get(0)
            .getSeq()) {
          // With a gap in the page and a server max seq above the newest local one, only the range
          // from the newest local seq up to that max seq is synced. Otherwise nothing is
          // requested.
          MessageManager.get(this.mSubBiz)
              .syncMessageRange(messages.get(0)
                  .getSeq(), MsgSeqManager
                  .get(this.mSubBiz)
                  .getMsgSeqInfo(target, targetType)
                  .getMaxSeq(), count, target, targetType);
        }
      } else {
        // Zero or one local message, whether or not there are unread messages, syncs the whole
        // range 0 to Long.MAX_VALUE. With no unread messages and more than one local message, no
        // sync is made.
        MessageManager.get(this.mSubBiz)
            .syncMessageRange(0L, Long.MAX_VALUE, count, target, targetType);
      }
    } else {
      if (messages == null || messages.size() <= 1) {
        MessageManager.get(this.mSubBiz)
            .syncMessageRange(0L, Long.MAX_VALUE, count, target, targetType);
      }
    }
  }

  /**
   * Builds a where clause on msgType. The include and exclude groups are joined with AND, so a row
   * passes only if it matches both. Example: include {1, 2} and exclude {3} give "(msgType=1 OR
   * msgType=2) AND (msgType!=3)". With both sets empty, the clause is empty. Set iteration order
   * decides the order of terms.
   */
  @WorkerThread
  public List<BaseMsg> loadLatestMessageWhere(String target, int targetType,
      Set<Integer> includeTypes, Set<Integer> excludeTypes, long maxSeq, int limit) {
    StringBuilder builder = new StringBuilder();

    new ArrayList<>();
    if (!CollectionUtils.isEmpty(includeTypes)) {
      builder.append("(");
      List<String> list = Observable.fromIterable(includeTypes)
          .map((type) -> {
            return "msgType=" + String.valueOf(type);
          })
          .toList()
          .blockingGet();

      String typeStr = StringUtils.join(list, " OR ");
      builder.append(typeStr);
      builder.append(")");
    }

    if (!CollectionUtils.isEmpty(excludeTypes)) {
      if (builder.length() > 0) {
        builder.append(" AND ");
      }

      builder.append("(");
      List<String> list = Observable.fromIterable(excludeTypes)
          .map((type) -> {
            return "msgType!=" + String.valueOf(type);
          })
          .toList()
          .blockingGet();
      String typeStr = StringUtils.join(list, " AND ");
      builder.append(typeStr);
      builder.append(")");

      builder.toString()
          .getBytes();
    }

    // An empty clause is passed through unchanged when both type sets are empty. maxSeq and limit
    // are applied by queryMessagesWhere.
    return MessageCacheManager.get(this.mSubBiz)
        .queryMessagesWhere(target, targetType, builder.toString(), maxSeq, limit);
  }

  public List<BaseMsg> findMessageBySeq(String target, int targetType, Collection<Long> seq) {
    return this.findMessageByArgs(target, targetType, seq, KwaiMsgDao.Properties.Seq);
  }

  public List<BaseMsg> findMessageByClientSeq(String target, int targetType,
      Collection<Long> clientSeq) {
    return this.findMessageByArgs(target, targetType, clientSeq, KwaiMsgDao.Properties.ClientSeq);
  }

  /**
   * Queries by seq or client seq through the given property. Any exception is logged and turned
   * into an empty list.
   */
  private List<BaseMsg> findMessageByArgs(String target, int targetType, Collection<Long> args,
      Property property) {
    try {
      return MessageCacheManager.get(this.mSubBiz)
          .queryMessagesByProperty(target, targetType, args, property);
    } catch (Exception e) {
      MyLog.e(TAG, e);
      return Collections.emptyList();
    }
  }

  /**
   * Loads a page relative to cursor in the given direction, converts it to display messages and
   * sorts it with MessageConverter.ORDER_COMPARATOR. Whatever order the helper returns, callers
   * get that sort. The result code comes from the helper.
   */
  @WorkerThread
  public ImMessagePullResult loadMessagesSync(ConversationInfo conversation, long cursor,
      boolean includeCurrent, @IntRange(from = 1L) int count, int direction)
      throws MessageException {
    if (!includeCurrent) {
      if (direction == KwaiIMConstants.Direction.EARLIER) {
        // Without includeCurrent, the cursor moves one step past the current message. min and max
        // guard against wraparound. At
        // Long.MIN_VALUE, cursor - 1 wraps to Long.MAX_VALUE and min keeps the original; max does
        // the same at Long.MAX_VALUE.
        cursor = Math.min(cursor - 1, cursor);
      } else if (KwaiIMConstants.Direction.NEWER == direction) {
        cursor = (Math.max(1 + cursor, cursor));
      }
    }

    ImMessagePullResult result;
    // A negative cursor means no anchor. Earlier loads start from Long.MAX_VALUE, the newest end,
    // and newer loads start from 0.
    if (direction == KwaiIMConstants.Direction.EARLIER) {
      result = this
          .loadOldMessagesToCount(conversation, cursor < 0 ? Long.MAX_VALUE : cursor, count);
    } else if (KwaiIMConstants.Direction.NEWER == direction) {
      result = this
          .loadNewMessagesSync(conversation, cursor < 0 ? 0 : cursor, count);
    } else if (KwaiIMConstants.Direction.AROUND == direction) {
      // Around loads need a real anchor, so a negative cursor throws code -116. Any direction
      // other than the three known ones throws IllegalArgumentException.
      if (cursor < 0) {
        throw new MessageException(-116, "loadAround时seq不能小于0");
      }
      result = this
          .loadAroundMessagesSync(conversation, cursor, count);
    } else {
      throw new IllegalArgumentException("un-expected @KwaiIMConstants.Direction !!!");
    }

    List<BaseMsg> resultList = MessageConverter
        .toDisplayMessages(this.mSubBiz, result.getMessages());
    if (!CollectionUtils.isEmpty(resultList)) {
      CollectionUtils.sort(resultList, MessageConverter.ORDER_COMPARATOR);
    }
    return new ImMessagePullResult(result.getResultCode(), resultList);
  }

  /**
   * Collects older messages over up to five rounds until at least pageSize are gathered. Each
   * round moves cursor down to the lowest seq it saw, or to a valid placeholder's min seq. The
   * result code is the one from the last round. For example, with pageSize 20 and rounds returning
   * 8 messages (min seq 31) and then 15 (min seq 10), the loop stops after round two with 23
   * messages and cursor 10.
   */
  private ImMessagePullResult loadOldMessagesToCount(ConversationInfo conversation, long cursor,
      int pageSize) {
    List<BaseMsg> result = new ArrayList<>();
    int tempSize = 1;
    ImMessagePullResult requestResult = null;
    for (int i = 0; i < 5; i++) {
      requestResult = this.loadOldMessagesSync(conversation, cursor, pageSize);
      if (requestResult != null) {
        tempSize = requestResult.getResultCode();
        List<BaseMsg> tempList = requestResult.getMessages();
        if (!CollectionUtils.isEmpty(tempList)) {
          for (BaseMsg message : tempList) {
            if (message == null) {
              continue;
            }
            if (message.getPlaceHolder() != null && message.getPlaceHolder()
                .isValid()) {
              cursor =
                  Math.min(cursor, message.getPlaceHolder()
                      .getMinSeq());
            } else {
              cursor = Math.min(cursor, message.getSeq());
            }
          }
          result.addAll(MessageConverter.toDisplayMessages(mSubBiz, tempList));
        }
      }
      // Another round runs only while the result is short and cursor is not 0. A cursor of 0 means
      // nothing older can exist.
      if (CollectionUtils.isEmpty(result) || result.size() < pageSize) {
        if (cursor != 0) {
          continue;
        }
      }
      break;
    }
    return new ImMessagePullResult(tempSize, result);
  }

  /**
   * An empty list counts as having more only when count is 0. Otherwise the answer is false as
   * soon as any entry's last seq is 0 or -1, meaning the start of the conversation was reached.
   */
  private boolean hasMoreMessage(@NonNull List<BaseMsg> resultList, int count) {
    if (CollectionUtils.isEmpty(resultList)) {
      return count == 0;
    }
    for (BaseMsg entity : resultList) {
      if (entity != null && (getLastSeq(entity) == 0 || getLastSeq(entity) == -1L)) {
        return false;
      }
    }
    return true;
  }

  /**
   * A null result from the database means the local data could not serve the page, so the same
   * cursor and count go to the server instead.
   */
  @NonNull
  private ImMessagePullResult loadOldMessagesSync(ConversationInfo conversation, long cursor, int count) {
    ImMessagePullResult oldMessageResult = loadOldMessagesFromDatabase(conversation, cursor, count);
    if (oldMessageResult != null) {
      return oldMessageResult;
    }
    oldMessageResult = this.loadOldMessagesFromServer(conversation, cursor, count);
    return oldMessageResult;
  }

  /**
   * Database messages are used only if they fill the page without gaps. Otherwise the server is
   * asked, and a null server response gives code -1.
   */
  @NonNull
  private ImMessagePullResult loadNewMessagesSync(ConversationInfo conversation, long cursor, int count) {
    List<BaseMsg> messages = this.loadNewMessagesFromDatabase(conversation, cursor, count);
    int hasNextNewMsg = 0;
    if (CollectionUtils.isEmpty(messages)) {
      messages = this.pullNewKwaiMessage(conversation.getTarget(), conversation.getTargetType(),
          cursor, count);
    }

    hasNextNewMsg = this.hasMoreNewMsg(messages, count);
    return new ImMessagePullResult(hasNextNewMsg, messages);
  }

  /**
   * Returns -1 for a null list, 0 when the list exactly fills count (more may exist) and 1 when it
   * is shorter. For example, count 20 with 20 messages gives 0 and with 12 gives 1.
   */
  private int hasMoreNewMsg(List<BaseMsg> messages, int count) {
    if (messages == null) {
      return -1;
    }
    return count == messages.size() ? 0 : 1;
  }

  @NonNull
  private ImMessagePullResult loadAroundMessagesSync(ConversationInfo conversation, long anchorSeq, int count) {
    // The database is asked for count + 1 because loadAroundMessagesFromDatabase drops one entry
    // from the older half before joining the halves.
    ImMessagePullResult messageResult = loadAroundMessagesFromDatabase(conversation, anchorSeq,
        count + 1);
    if (messageResult != null) {
      return messageResult;
    }

    List<BaseMsg> messages = pullAroundKwaiMessage(conversation.getTarget(),
        conversation.getTargetType(), anchorSeq,
        count);
    if (messages != null) {
      // Code 0 means more messages may exist: either the page is full or no entry reached seq 0 or
      // -1. Code 1 means none remain, and a null list gives -1 with no messages.
      boolean hasNextMsg = count == messages.size() || hasMoreMessage(messages, count);
      return new ImMessagePullResult(!hasNextMsg ? 1 : 0, messages);
    } else {
      return new ImMessagePullResult(-1, Collections.emptyList());
    }
  }

  /**
   * Returns the ascending local page only when it holds at least count messages and passes
   * consecutive() for the newer side. Otherwise it returns an empty list so the caller pulls from
   * the server.
   */
  private List<BaseMsg> loadNewMessagesFromDatabase(ConversationInfo conversation, long cursor,
      int count) {
    List<BaseMsg> messages = get(mSubBiz).getLocalKwaiMsgOrderBySeqAsc(conversation.getTarget(),
        conversation.getTargetType(), cursor, count);
    boolean fromLocal = messages.size() >= count && this.consecutive(messages, cursor, true);
    return fromLocal ? messages : Collections.emptyList();
  }

  /**
   * Returns null when nothing is stored below cursor or the stored run has a gap, which sends the
   * caller to the server. A count below 10 is raised to 10 for this lookup.
   */
  private ImMessagePullResult loadOldMessagesFromDatabase(ConversationInfo conversation, long cursor,
      int count) {
    if (count < 10) {
      count = 10;
    }

    List<BaseMsg> messages = get(mSubBiz).getLocalKwaiMsgOrderBySeqDesc(conversation.getTarget(),
        conversation.getTargetType(), cursor, count);
    if (CollectionUtils.isEmpty(messages)) {
      return null;
    } else {
      boolean fromLocal = this.consecutive(messages, cursor, false);
      if (!fromLocal) {
        return null;
      } else {
        // Entries whose type is in the hundred range do not count as visible. With count 10 and 7
        // visible messages, 3 more are requested from the server.
        int visibleCount = this.countVisible(messages);
        int remoteCount = count - visibleCount;
        boolean hasNextMsg = this.hasMoreMessage(messages, count);
        if (hasNextMsg && remoteCount > 0) {
          // The server pull starts from the oldest local entry's last seq, which is the
          // placeholder's min seq for type 100 entries with a placeholder.
          long nextQuerySeq = this.getLastSeq(messages.get(messages.size() - 1));
          ImMessagePullResult result = MessageClient.get(this.mSubBiz)
              .pullOldKwaiMessage(-1L, nextQuerySeq, remoteCount, conversation.getTarget(),
                  conversation.getTargetType());
          // A failing pull still returns the local messages, with the negative server code.
          if (result.getResultCode() < 0) {
            return new ImMessagePullResult(result.getResultCode(), messages);
          }

          List<BaseMsg> resultList = result.getMessages();
          if (!CollectionUtils.isEmpty(resultList)) {
            // The server messages go in front, then the whole list is sorted by seq, descending.
            // Only the first message per seq is kept, so a seq present both locally and in the
            // pull appears once. The result is written into the server result's own list, which is
            // returned with the server's code.
            messages.addAll(0, resultList);
            Collections.sort(messages, (t, t1) -> {
              return (int) (t1.getSeq() - t.getSeq());
            });
            // drop duplicates by seq, keeping the first occurrence
            Map<Long, BaseMsg> messageMap = new LinkedHashMap<Long, BaseMsg>();

            for (int i = 0; i < messages.size(); ++i) {
              if (!messageMap.containsKey(messages.get(i)
                  .getSeq())) {
                messageMap.put(messages.get(i)
                    .getSeq(), messages.get(i));
              }
            }

            result.getMessages()
                .clear();
            result.getMessages()
                .addAll(messageMap.values());
          }

          return result;
        } else {
          // Code 0 here means more history may remain, and 1 means the local run already reaches
          // the start.
          return new ImMessagePullResult(!hasNextMsg ? 1 : 0, messages);
        }
      }
    }
  }

  /**
   * Counts messages whose type is outside the hundred range. If counting throws, the error is
   * logged and the full list size is returned instead.
   */
  private int countVisible(List<BaseMsg> kwaiMsgList) {
    if (CollectionUtils.isEmpty(kwaiMsgList)) {
      return 0;
    } else {
      long visibleCount = kwaiMsgList.size();

      try {
        visibleCount = Observable.fromIterable(kwaiMsgList)
            .filter((message) -> {
              return !KwaiConstants.isCodeInHundredRange(message.getMsgType());
            })
            .count()
            .blockingGet();
      } catch (Exception e) {
        MyLog.e(TAG, e.getMessage());
      }

      return (int) visibleCount;
    }
  }

  /**
   * Tries to serve an around page from the database. Both halves must be full and pass
   * consecutive() to be used locally. When only one half is usable, the other is fetched from the
   * server. Returns null when neither half can be used, or when the server adds nothing to a
   * usable older half.
   */
  private ImMessagePullResult loadAroundMessagesFromDatabase(ConversationInfo conversation,
      long cursor, int count) {
    List<BaseMsg> messages = get(mSubBiz).getLocalKwaiMsgOrderBySeqDesc(conversation.getTarget(),
        conversation.getTargetType(), cursor, count);
    boolean olderFromLocal = CollectionUtils.safeSize(messages) >= count &&
        consecutive(messages, cursor, false);

    List<BaseMsg> messagesMoreRecent = get(mSubBiz).getLocalKwaiMsgOrderBySeqAsc(
        conversation.getTarget(), conversation.getTargetType(), cursor, count);
    // The newer half comes ascending and is reversed, so newer + older forms one list in
    // descending seq order.
    Collections.reverse(messagesMoreRecent);
    boolean readNewFromLocal = CollectionUtils.safeSize(messagesMoreRecent) >= count
        && this.consecutive(messagesMoreRecent, cursor, true);
    if (olderFromLocal && readNewFromLocal) {
      boolean hasNextMsg = hasMoreMessage(messages, count);
      // The first entry of the older half, the one nearest the cursor, is dropped before joining.
      // With the extra row requested by the caller, the older half still contributes count
      // entries.
      messages.remove(0);
      messagesMoreRecent.addAll(messages);
      return new ImMessagePullResult(hasNextMsg ? 0 : 1, messagesMoreRecent);
    } else if (olderFromLocal) {
      // The older half is local but the newer one is not, so newer messages come from the server.
      // The result code comes from hasMoreNewMsg on the pulled list.
      List<BaseMsg> newList = get(mSubBiz).pullNewKwaiMessage(conversation.getTarget(),
          conversation.getTargetType(), cursor, count);
      if (!CollectionUtils.isEmpty(newList)) {
        // Each server message is inserted at index 0, so the pulled list ends up in front in
        // reversed order. For example, [a, b] becomes [b, a, older...].
        for (BaseMsg message : newList) {
          messages.add(0, message);
        }
        return new ImMessagePullResult(hasMoreNewMsg(newList, count), messages);
      }
    } else if (readNewFromLocal) {
      // The newer half is local, so older messages are fetched from the server and appended, and
      // the server's result code is returned even when it pulled nothing.
      ImMessagePullResult requestResult = get(mSubBiz).loadOldMessagesFromServer(
          conversation, cursor, count);
      List<BaseMsg> resultList = requestResult.getMessages();
      if (!CollectionUtils.isEmpty(resultList)) {
        messagesMoreRecent.addAll(resultList);
      }
      return new ImMessagePullResult(requestResult.getResultCode(), messagesMoreRecent);
    }
    return null;
  }

  /**
   * True when neighbouring entries in list order differ by at most 1 in seq and the run touches
   * the cursor. The newer side needs its min seq at or below cursor. The older side needs its max
   * seq at or above cursor, or cursor Long.MAX_VALUE. For example, [10, 9, 8] with cursor 10 for
   * older gives true, and [10, 8] gives false because of the 10→8 gap.
   */
  private boolean consecutive(List<BaseMsg> messages, long cursor, boolean newer) {
    boolean older = !newer;
    long min = messages.get(0).getSeq();
    long max = messages.get(messages.size() - 1).getSeq();
    long nextSeq = -1L;
    for (BaseMsg message : messages) {
      min = Math.min(min, message.getSeq());
      max = Math.max(max, message.getSeq());
      // Equal neighbouring seqs count as consecutive, since only differences above 1 fail.
      if (nextSeq != -1L && Math.abs(message.getSeq() - nextSeq) > 1L) {
        return false;
      }
      nextSeq = message.getSeq();
    }

    if ((newer && min <= cursor)
        || (older && (max >= cursor || cursor == Long.MAX_VALUE))) {
      return true;
    }
    return false;
  }

  /**
   * For type 100 entries with a placeholder, the placeholder's min seq is returned, so history
   * paging continues below the whole range the placeholder covers.
   */
  private long getLastSeq(BaseMsg messageEntity) {
    if (messageEntity.getMsgType() == 100
        && messageEntity.getPlaceHolder() != null) {
      return messageEntity.getPlaceHolder()
          .getMinSeq();
    }
    return messageEntity.getSeq();
  }

  /**
   * Uses -1 as minSeq, so the server request sets only the upper bound cursor, and count limits
   * the page.
   */
  private ImMessagePullResult loadOldMessagesFromServer(ConversationInfo conv, long cursor, int count) {
    return MessageClient.get(this.mSubBiz)
        .pullOldKwaiMessage(-1L, cursor, count, conv.getTarget(),
            conv.getTargetType());
  }

  @WorkerThread
  public Pair<Integer, String> syncConversationFromServer() {
    return MessageManager.get(this.mSubBiz).syncConversations();
  }

  /**
   * Returns null both when the conversation does not exist and when its draft is null.
   */
  public String getDraft(String target, int targetType) throws Exception {
    ConversationInfo data = SessionDbManager.get(this.mSubBiz)
        .getConversation(target, targetType);
    return data != null ? data.getDraft() : null;
  }

  /**
   * Returns the stored conversation when one exists. Otherwise it loads up to three messages
   * (cursor Long.MAX_VALUE, current included, direction 0) to fill the last content and category.
   * It stamps the update time and saves. A failed save throws code -119.
   */
  @NonNull
  @WorkerThread
  public ConversationInfo createConversation(ConversationInfo conversation) throws MessageException {
    ConversationInfo result = SessionDbManager.get(this.mSubBiz)
        .getConversation(conversation.getTarget(), conversation.getTargetType());
    if (result != null) {
      return result;
    }
    List<BaseMsg> list = this.loadMessagesSync(conversation, Long.MAX_VALUE, true, 3, 0)
        .getMessages();
    if (!CollectionUtils.isEmpty(list)) {
      conversation.setLastContent(ConversationBiz.fromMessage(list.get(0)));
      // The category is taken from the first message's account type only when that is positive, so
      // the caller's category is kept otherwise.
      if (list.get(0)
          .getAccountType() > 0) {
        conversation.setCategoryId(list.get(0)
            .getAccountType());
      }
    }
    conversation.setUpdateTime(System.currentTimeMillis());
    boolean ret = SessionDbManager.get(this.mSubBiz)
        .saveConversations(Collections.singletonList(conversation), true);
    if (ret) {
      return conversation;
    }
    throw new MessageException(-119, "创建会话入库失败.");
  }

  /**
   * Saves the conversation and returns it. A null conversation or invalid target and type throw
   * -113. When the conversation is missing and createIfNotExits is false, the stored value, which
   * is null, replaces it, the save is skipped and -1 is thrown.
   */
  @NonNull
  @WorkerThread
  public ConversationInfo updateConversation(ConversationInfo conversation,
      boolean createIfNotExits) throws Exception {
    if (conversation == null) {
      throw new MessageException(-113, "ConversationInfo nonnull");
    }
    String target = conversation.getTarget();
    int targetType = conversation.getTargetType();
    if (TextUtils.isEmpty(target) || !SessionUtils.isValidTargetType(targetType)) {
      throw new MessageException(-113,
          "updateConversation nonnull");
    }
    ConversationInfo result = SessionDbManager.get(this.mSubBiz)
        .getConversation(target, targetType);
    List<ConversationInfo> list = new ArrayList<ConversationInfo>();
    if (result != null) {
      conversation.setUpdateTime(System.currentTimeMillis());
    } else if (createIfNotExits) {
      // Creating requires hasConversationAccess. Without access, code -114 is thrown before
      // anything is written.
      if (!hasConversationAccess(target, targetType)) {
        throw new MessageException(-114, "无权创建此会话.");
      }
      // Fields still holding the unset marker are defaulted to 0, so a new row never stores the
      // marker as a real priority, category, order or unread count.
      if (conversation.getPriority() == -2147389650) {
        conversation.setPriority(0);
      }
      if (conversation.getCategoryId() == -2147389650) {
        conversation.setCategoryId(0);
      }
      if (conversation.getOrder() == -2147389650) {
        conversation.setOrder(0);
      }
      if (conversation.getUnreadCount() == -2147389650) {
        conversation.setUnreadCount(0);
      }
      // New conversations start invisible, are inserted through ConversationBiz, and are then
      // saved again by the common save below.
      conversation.setVisible(false);
      conversation.setUpdateTime(System.currentTimeMillis());
      ConversationBiz.getInstance(this.mSubBiz).insertOrReplaceConversation(conversation);
    } else {
      conversation = result;
    }
    boolean ret =
        conversation != null
            && SessionDbManager.get(this.mSubBiz)
            .saveConversations(Collections.singletonList(conversation), true);
    if (ret) {
      return conversation;
    }
    throw new MessageException(-1, "unexpected exception.");
  }

  /**
   * Target types that satisfy isStatusFour need non-empty group info, and a NullPointerException
   * while fetching it becomes code -115. Types that satisfy isStatusZero are always allowed. Any
   * other type is refused.
   */
  private boolean hasConversationAccess(String target, int targetType) throws MessageException {
    if (KwaiConstants.isStatusFour(targetType)) {
      try {
        Collection<?> groupInfoList = GroupManager.getGroupInfo(mSubBiz, target);
        return !CollectionUtils.isEmpty(groupInfoList);
      } catch (NullPointerException e) {
        throw new MessageException(-115, "无法获取群信息，可能不存在.");
      }
    } else if (KwaiConstants.isStatusZero(targetType)) {
      return true;
    }
    return false;
  }

  /**
   * An empty or null draft clears it instead, which returns null when the conversation does not
   * exist. A non-empty draft on a missing conversation builds one from target and type and creates
   * it through updateConversation.
   */
  public ConversationInfo updateDraft(String target, int targetType,
      String draft)
      throws Exception {
    if (TextUtils.isEmpty(draft)) {
      return this.clearDraft(target, targetType);
    } else {
      ConversationInfo conversation = SessionDbManager.get(this.mSubBiz)
          .getConversation(target, targetType);
      if (conversation == null) {
        conversation = new ConversationInfo();
        conversation.setTarget(target);
        conversation.setTargetType(targetType);
      }
      conversation.setDraft(draft);
      return updateConversation(conversation, true);
    }
  }

  /**
   * Stores an empty string, not null, as the cleared draft. The result of saveConversations is
   * ignored.
   */
  private ConversationInfo clearDraft(String target, int targetType) throws Exception {
    ConversationInfo conversation = SessionDbManager.get(this.mSubBiz)
        .getConversation(target, targetType);
    List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
    if (conversation != null) {
      conversation.setDraft("");
      conversations.add(conversation);
      SessionDbManager.get(this.mSubBiz).saveConversations(conversations, true);
      return conversation;
    }
    return null;
  }

  @WorkerThread
  public Pair<Integer, String> cleanAllSessionUnreadCount(int categoryId) {
    return this.markAllSessionAsReadByCategoryId(categoryId);
  }

  /**
   * false means no response, including unsupported target types for which no request is sent. A
   * non-zero server code is thrown as MessageSDKException. true means the server accepted the
   * recall.
   */
  public boolean recallMessage(String target, int targetType, long seq) throws Exception {
    TargetInfo targetInfo = new TargetInfo();
    targetInfo.targetId = target;
    targetInfo.targetType = targetType;
    PacketData result = this.recallMessage(targetInfo, seq);
    if (result == null) {
      return false;
    }

    if (result.getErrorCode() != 0) {
      throw new MessageSDKException(result.getErrorCode(), result.getErrorMsg());
    }

    return true;
  }

  /**
   * Same contract as recallMessage: false for no response, an empty seq list or an unsupported
   * target type, an exception for a server error, and true for success.
   */
  public boolean ackReceiptMessage(@NonNull String target, int targetType, @NonNull List<Long> seqs)
      throws MessageSDKException {
    TargetInfo targetInfo = new TargetInfo();
    targetInfo.targetId = target;
    targetInfo.targetType = targetType;
    PacketData result = this.ackReceiptMessage(targetInfo, seqs);

    if (result == null) {
      return false;
    }

    if (result.getErrorCode() != 0) {
      throw new MessageSDKException(result.getErrorCode(), result.getErrorMsg());
    }

    return true;
  }

  /**
   * Returns the server's receipt counts for the given seqs. A null response, missing data or a
   * parse failure yields an empty list, and the error is logged.
   */
  @NonNull
  public List<Receipt> fetchMessageReceiptWithResponse(@NonNull String target, int targetType,
      @NonNull List<Long> seqs) {
    TargetInfo targetInfo = new TargetInfo();
    targetInfo.targetId = target;
    targetInfo.targetType = targetType;
    PacketData result = this.fetchMessageBriefReceiptWithResponse(targetInfo, seqs);

    if (result != null) {
      try {
        ReceiptListResponse response = ReceiptListResponse.parseFrom(
            result.getData());
        Receipt[] receipts = response.receipts;
        int length = receipts.length;

        for (int index = 0; index < length; ++index) {
          Receipt receipt = receipts[index];
          MyLog.d("MessageSDKClient" + receipt.toString());
        }

        // Arrays.asList wraps the parsed array, so the returned list has a fixed size.
        return Arrays.asList(response.receipts);
      } catch (NullPointerException | InvalidProtocolBufferNanoException e) {
        MyLog.e(e);
      }
    }
    return Collections.emptyList();
  }

  /**
   * Returns the read and unread user arrays from the detail response. Any failure gives two empty
   * arrays rather than null.
   */
  @NonNull
  public Pair<ReceiptUser[], ReceiptUser[]> fetchMessageReceiptDetailWithResponse(
      @NonNull String target, int targetType, @NonNull Long seq) {
    TargetInfo targetInfo = new TargetInfo();
    targetInfo.targetId = target;
    targetInfo.targetType = targetType;
    PacketData result = this.fetchMessageDetailReceiptWithResponse(targetInfo, seq);

    if (result != null) {
      try {
        ReceiptDetailResponse response = ReceiptDetailResponse.parseFrom(result.getData());
        MyLog.d("MessageSDKClient" + response.toString());
        return new Pair<>(response.readUsers, response.unreadUsers);
      } catch (NullPointerException | InvalidProtocolBufferNanoException e) {
        MyLog.e(e);
      }
    }
    return new Pair<>(new ReceiptUser[0], new ReceiptUser[0]);
  }


  public final List<ConversationInfo> getAllKwaiConversation() {
    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.w("MessageClient getAllKwaiConversation cancel id <=0");
      List<ConversationInfo> conversationList = new ArrayList<ConversationInfo>();
      return conversationList;
    } else {
      List<ConversationInfo> conversationList =
          SessionDbManager.get(this.mSubBiz).getAllConversations();
      return conversationList;
    }
  }

  /**
   * Any Exception or Error from the database read is swallowed and reported as 0 unread.
   */
  public final int getAllKwaiConversationUnreadCount(int category) {
    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.w("MessageClient getAllKwaiConversationUnreadCount cancel id <=0");
      return 0;
    } else {
      int totalUnreadCount = 0;

      try {
        totalUnreadCount = SessionDbManager.get(this.mSubBiz).getUnreadCount(category);
      } catch (Exception | Error e) {
      }

      return totalUnreadCount;
    }
  }

  /**
   * 0 stands for no seq info stored for this conversation.
   */
  public final long getReadSeq(String target, int targetType) {
    MsgSeqInfo msgSeqInfo = MsgSeqManager.get(this.mSubBiz).getMsgSeqInfo(target, targetType);
    return msgSeqInfo == null ? 0L : msgSeqInfo.getReadSeq();
  }

  public boolean stickyConversationOnTop(@NonNull String target, int targetType, boolean stickTop) {
    TargetInfo targetInfo = new TargetInfo();
    targetInfo.targetId = target;
    targetInfo.targetType = targetType;
    return MessageManager.get(this.mSubBiz).stickTop(targetInfo, stickTop);
  }

  public boolean muteConversation(ConversationInfo conversation, boolean mute) {
    TargetInfo targetInfo = new TargetInfo();
    targetInfo.targetId = conversation.getTarget();
    targetInfo.targetType = conversation.getTargetType();
    // Returns MessageManager.setMute's result unchanged.
    return MessageManager.get(this.mSubBiz).setMute(targetInfo, mute) ? true : false;
  }

  /**
   * An empty or null list returns code 1004 without contacting the server. Otherwise the packet
   * from MessageManager.sendBatch is converted by getPacketDataResult.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public final ImResult<BatchSendResponse> batchSendMessage(
      int accountType, SendMessageRequest[] messageList) {
    if (messageList == null || messageList.length == 0) {
      return new ImResult(1004).withMessage("message list is empty");
    }
    return getPacketDataResult(MessageManager.get(this.mSubBiz).sendBatch(accountType, messageList),
        BatchSendResponse.class);
  }

  /**
   * The search methods share this shape: an empty query returns code 1004 locally, and anything
   * else is sent through MessageManager and its packet parsed into the named response class.
   */
  public ImResult<SearchBasicResponse> searchBasic(String queryString) {
    if (TextUtils.isEmpty(queryString)) {
      return new ImResult(1004).withMessage("queryKeyword is empty");
    }
    return getPacketDataResult(MessageManager.get(this.mSubBiz).searchBasic(queryString),
        SearchBasicResponse.class);

  }

  public ImResult<SearchBasicInfosResponse> searchBasicInfos(String queryString, int infoType) {
    if (TextUtils.isEmpty(queryString)) {
      return new ImResult(1004).withMessage("queryKeyword is empty");
    }
    return getPacketDataResult(MessageManager.get(this.mSubBiz).searchBasicInfos(queryString, infoType),
        SearchBasicInfosResponse.class);

  }

  public ImResult<SearchFlatResponse> searchFlatMessages(List<String> queryStringList,
      List<String> senderIdList, List<String> targetIdList, int targetType,
      Long startTime,
      Long endTime, String keywod, int count) {
    if (CollectionUtils.isEmpty(queryStringList)) {
      return new ImResult(1004).withMessage("queryString is empty");
    }
    return getPacketDataResult(MessageManager.get(this.mSubBiz).searchFlat(queryStringList, senderIdList,
        targetIdList, targetType, startTime, endTime, keywod, count), SearchFlatResponse.class);

  }

  /**
   * No input check here. Every argument goes directly to MessageManager.searchMessages.
   */
  public ImResult<SearchMessagesResponse> searchMessages(ConversationInfo conversationKey,
      String keyword, List<Integer> msgTypeList, String date, int direction, long anchorSeq,
      long startSeq, String queryString) {
    return getPacketDataResult(MessageManager.get(this.mSubBiz)
            .searchMessages(conversationKey, keyword, msgTypeList, date, direction, anchorSeq, startSeq, queryString),
        SearchMessagesResponse.class);
  }

  /**
   * Sends one message and keeps local state in step with the outcome. It returns NOT_LOGIN when
   * logged out. With aggregate set, the message is inserted before sending. Missing files, no
   * network or a failed or unparsable response mark the message with outbound status 2 and release
   * its client seq. Success confirms the client seq and writes the server's seq info into the
   * database.
   */
  private SendResult sendImMessageSync(BaseMsg message, int targetType,
      int msgType, boolean aggregate, ObservableEmitter<SendProgress> emitter) {

    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.w("MessageClient sendImMessageSync cancel id <=0");
      return new SendResult(MessageSDKErrorCode.ERROR.NOT_LOGIN, null);
    } else {
      // The client seq is tracked before any early exit, so each failure branch below has to
      // release it.
      PendingSeqTracker.get().track(message.getClientSeq());
      if (aggregate && MessageCacheManager.get(this.mSubBiz).insertMessage(message) <= 0L) {
        PendingSeqTracker.get().release(message.getClientSeq());
        return new SendResult(MessageSDKErrorCode.ERROR.DATABASE_OPEN_FAIL, null);
      } else if (message instanceof UploadableMsg && ((UploadableMsg) message).getFiles()
          .size() == 0) {
        // An uploadable message with an empty file list is rejected before any network call.
        PendingSeqTracker.get().release(message.getClientSeq());
        message.setOutboundStatus(2);
        MessageCacheManager.get(this.mSubBiz).updateMessage(message);
        return new SendResult(MessageSDKErrorCode.ERROR.MSG_BODY_WRONGFUL,
            "file uri invalid".getBytes());
      } else if (!NetworkUtils.hasNetwork(GlobalData.app())) {
        PendingSeqTracker.get().release(message.getClientSeq());
        message.setOutboundStatus(2);
        MessageCacheManager.get(this.mSubBiz).updateMessage(message);
        return new SendResult(MessageSDKErrorCode.ERROR.NO_NETWORK, null);
      } else {
        // Progress 1 is emitted just before the network request.
        if (emitter != null) {
          emitter.onNext(new SendProgress(1));
        }

        PacketData responseData = this.sendKwaiMessageWithResponse(message, targetType, msgType);
        boolean success = false;
        SendResult.SeqInfo info = null;
        // A send counts only when the response carries data, its code passes
        // LinkClientUtils.isSuccessCode and it parses as SendResponse. A parse failure is logged
        // and handled as a failure.
        if (responseData != null && responseData.getData() != null && LinkClientUtils
            .isSuccessCode(responseData.getErrorCode())) {
          try {
            SendResponse response = SendResponse.parseFrom(responseData.getData());
            if (response != null) {
              MsgSeqInfo msgSeqInfo = MsgSeqManager.get(this.mSubBiz)
                  .getMsgSeqInfo(message.getTarget(), targetType);
              // With no stored seq info a new one is built for the conversation, so the seq
              // updates below still have something to save.
              if (msgSeqInfo == null) {
                msgSeqInfo = new MsgSeqInfo(message.getTarget(), targetType);
              }

              // Unread messages in the conversation are cleared before seqs advance, because the
              // read seq is about to move up to the sent message.
              if (msgSeqInfo.getMaxSeq() > msgSeqInfo.getReadSeq()) {
                MessageManager.get(this.mSubBiz)
                    .clearUnreadCount(msgSeqInfo.getTarget(),
                        msgSeqInfo.getTargetType(), false);
              }

              boolean hasChange = false;
              // The sent message's seq is above the local max. For example, local max 50 and
              // response seq 55 give 55 - 50 - 1 = 4 missing messages, so seqs 50 to 54 are pulled
              // (limit 20) and stored. When the local max is 0, nothing is pulled.
              if (response.seq > msgSeqInfo.getMaxSeq()) {
                // pull the messages between the local max seq and the seq of the sent message
                if (msgSeqInfo.getMaxSeq() > 0L
                    && response.seq - msgSeqInfo.getMaxSeq() - 1L > 0L) {
                  PacketData pullResponseData = this
                      .sendPullOldWithResponse(msgSeqInfo.getMaxSeq(), response.seq - 1L, 20,
                          message.getTarget(), targetType, 5000);
                  if (pullResponseData != null && pullResponseData.getData() != null) {
                    MessagePullHelper.parseOldResult(pullResponseData, message.getTarget(),
                        targetType, true);
                  }
                }

                msgSeqInfo.setMaxSeq(response.seq);
                hasChange = true;
              }

              // The read seq advances with the sent message. The seq info is saved only if either
              // seq changed.
              if (response.seq > msgSeqInfo.getReadSeq()) {
                msgSeqInfo.setReadSeq(response.seq);
                hasChange = true;
              }

              if (hasChange) {
                MsgSeqManager.get(this.mSubBiz).saveMsgSeqInfo(msgSeqInfo);
              }

              // The stored message gets the server's id, seq, timestamp, priority, category and
              // account type.
              MessageCacheManager.get(this.mSubBiz)
                  .updateAfterSend(message.getTarget(), targetType, response.messageId,
                      response.seq, response.timestamp,
                      response.priority, response.categoryId, response.accountType);
              success = true;
              info = new SendResult.SeqInfo(response.messageId, response.seq,
                  response.timestamp, response.priority,
                  response.categoryId, response.accountType);
            }
          } catch (InvalidProtocolBufferNanoException e) {
            MyLog.e(e);
          }
        }

        if (!success) {
          PendingSeqTracker.get().release(message.getClientSeq());
          message.setOutboundStatus(2);
          MessageCacheManager.get(this.mSubBiz).updateMessage(message);
        } else {
          PendingSeqTracker.get().confirm(message.getClientSeq());
        }

        // With a response, its code, message and data are returned, and info is null if parsing
        // failed. Without one, an invalid message, the same cases sendKwaiMessageWithResponse
        // refuses, gives MSG_BODY_WRONGFUL, and anything else SEND_MSG_TIMEOUT.
        return responseData != null ? new SendResult(responseData.getErrorCode(),
            responseData.getErrorMsg(),
            responseData.getErrorData(), info) : ((message == null || TextUtils
            .isEmpty(message.getTarget()) || message.getClientSeq() < 0L) ? new SendResult(
            MessageSDKErrorCode.ERROR.MSG_BODY_WRONGFUL, null)
            : new SendResult(MessageSDKErrorCode.ERROR.SEND_MSG_TIMEOUT, null));
      }
    }
  }

  /**
   * Returns null without sending for an empty seq list or a target type other than single, group
   * or channel. Each seq becomes one ReceiptItem in list order.
   */
  private PacketData ackReceiptMessage(@NonNull TargetInfo targetInfo,
      @NonNull List<Long> seqs) {
    if (CollectionUtils.isEmpty(seqs)) {
      return null;
    }
    ReceiptAckRequest request = new ReceiptAckRequest();
    request.target = targetInfo;
    request.items = new ReceiptItem[seqs.size()];

    for (int i = 0; i < request.items.length; ++i) {
      request.items[i] = new ReceiptItem();
      request.items[i].seq = seqs.get(i);
    }

    String command = null;
    switch (targetInfo.targetType) {
      case KwaiIMConstants.TargetType.SINGLE:
        command = "Message.Receipt";
        break;
      case KwaiIMConstants.TargetType.GROUP:
        command = "Message.Group.Receipt";
        break;
      case KwaiIMConstants.TargetType.CHANNEL:
        command = "Message.Channel.Receipt";
        break;
      default:
        return null;
    }

    return KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync(command, MessageNano.toByteArray(request));
  }

  /**
   * Local conversations are marked read only when the server returns 0, so a failure leaves local
   * unread counts alone. Categories below 0 other than Category.ALL return -113. No network
   * returns -1 with a text, and a null response returns -1 with an empty message.
   */
  public Pair<Integer, String> markAllSessionAsReadByCategoryId(int categoryId /*-1代表全部*/) {
    if (!NetworkUtils.hasNetwork(GlobalData.app())) {
      return new Pair(-1, "NO NETWORK");
    } else if (categoryId < 0 && categoryId != KwaiIMConstants.Category.ALL) {
      return new Pair(-113,
          "category 需要大于等于0 或等于Category.ALL");
    }

    ReadAllRequest request = new ReadAllRequest();
    request.categoryId = categoryId;

    PacketData packet = new PacketData();
    packet.setCommand("Message.ReadAll");
    packet.setData(MessageNano.toByteArray(request));
    PacketData response = KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync(packet.getCommand(), packet.getData());
    if (response != null) {
      if (response.getErrorCode() == 0) {
        ConversationBiz.getInstance(this.mSubBiz).markAllRead(categoryId);
      }
      return new Pair(response.getErrorCode(), response.getErrorMsg());
    } else {
      return new Pair(-1, "");
    }
  }

  /**
   * Returns null without sending for unsupported target types. The command string depends on
   * single, group or channel.
   */
  @Nullable
  private PacketData recallMessage(@NonNull TargetInfo targetInfo, long seq) {
    RecallRequest reqMsg = new RecallRequest();
    reqMsg.target = targetInfo;
    reqMsg.seq = seq;

    PacketData packetData = new PacketData();
    switch (targetInfo.targetType) {
      case KwaiIMConstants.TargetType.SINGLE:
        packetData.setCommand("Message.Recall");
        break;
      case KwaiIMConstants.TargetType.GROUP:
        packetData.setCommand("Message.Group.Recall");
        break;
      case KwaiIMConstants.TargetType.CHANNEL:
        packetData.setCommand("Message.Channel.Recall");
        break;
      default:
        MyLog.e(TAG, "recallMessage: bad targetType=" + targetInfo.targetType);
        return null;
    }
    packetData.setData(MessageNano.toByteArray(reqMsg));

    PacketData response = KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync(packetData.getCommand(), packetData.getData());
    return response;
  }

  /**
   * Returns null for a null seq list or an unsupported target type. The list is copied into a long
   * array for the request.
   */
  private PacketData fetchMessageBriefReceiptWithResponse(@NonNull TargetInfo targetInfo,
      @NonNull List<Long> seqs) {
    if (null == seqs) {
      return null;
    }
    ReceiptCountRequest request = new ReceiptCountRequest();
    request.target = targetInfo;
    long[] seqsList = new long[seqs.size()];
    for (int i = 0; i < seqsList.length; i++) {
      seqsList[i] = seqs.get(i);
    }
    request.seqs = seqsList;

    String command = null;

    switch (targetInfo.targetType) {
      case KwaiIMConstants.TargetType.SINGLE:
        command = "Message.ReceiptCount";
        break;
      case KwaiIMConstants.TargetType.GROUP:
        command = "Message.Group.ReceiptCount";
        break;
      case KwaiIMConstants.TargetType.CHANNEL:
        command = "Message.CHANNEL.ReceiptCount";
        break;
      default:
        return null;
    }

    return KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync(command, MessageNano.toByteArray(request));
  }

  /**
   * Like the brief variant, but asks about one seq and returns null without sending for
   * unsupported types.
   */
  private PacketData fetchMessageDetailReceiptWithResponse(@NonNull TargetInfo targetInfo, long seq) {
    ReceiptDetailRequest request = new ReceiptDetailRequest();
    request.target = targetInfo;
    request.seq = seq;
    String command = null;
    switch (targetInfo.targetType) {
      case KwaiIMConstants.TargetType.SINGLE:
        command = "Message.ReceiptDetail";
        break;
      case KwaiIMConstants.TargetType.GROUP:
        command = "Message.Group.ReceiptDetail";
        break;
      case KwaiIMConstants.TargetType.CHANNEL:
        command = "Message.CHANNEL.ReceiptDetail";
        break;
      default:
        return null;
    }

    return KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync(command, MessageNano.toByteArray(request));
  }

  /**
   * The typing state goes into the request's type field and the encoded payload is sent as bytes.
   * sendTypingState passes 0 as targetType here, while the real target type travels inside the
   * payload.
   */
  private PacketData sendImcPassThroughRequestWithResponse(@NonNull String target, int targetType,
      @NonNull byte[] body, int typingState) {
    PassThroughRequest request = new PassThroughRequest();
    TargetInfo targetInfo = new TargetInfo();
    targetInfo.targetId = target;
    targetInfo.targetType = targetType;
    request.target = targetInfo;
    request.payload = body;
    request.type = typingState;
    return KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync("Message.PassThrough", PassThroughRequest.toByteArray(request));
  }

  /**
   * Picks the PullNew command for single, group or channel and encodes the request from
   * MessagePullHelper.buildPullNewRequest.
   */
  private PacketData sendPullNewWithResponse(long maxSeq, int limit, String target,
      int targetType, int timeout) {
    PacketData packetData = new PacketData();
    switch (targetType) {
      case KwaiIMConstants.TargetType.SINGLE:
        packetData.setCommand("Message.PullNew");
        break;
      case KwaiIMConstants.TargetType.GROUP:
        packetData.setCommand("Message.Group.PullNew");
        break;
      case KwaiIMConstants.TargetType.CHANNEL:
        packetData.setCommand("Message.Channel.PullNew");
        break;
    }

    packetData.setData(MessageNano.toByteArray(
        MessagePullHelper.buildPullNewRequest(maxSeq, limit, target, targetType)));
    MyLog.v(
        "sendPullNewWithResponse minSeq=" + maxSeq + ", target=" + target
            + ", targetType=" + targetType + ", count=" + limit);
    PacketData response = KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync(packetData.getCommand(), packetData.getData());
    return response;
  }

  /**
   * Returns a local error packet with code 1004 without sending when target is empty or maxSeq is
   * 0 or below. Such a packet has no response data of its own, which pullOldKwaiMessage turns into
   * -1.
   */
  public PacketData sendPullOldWithResponse(long minSeq, long maxSeq, int limit,
      @NonNull String target,
      int targetType, int timeout) {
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
    }

    if (TextUtils.isEmpty(target)) {
      PacketData response = new PacketData();
      response.setErrorCode(1004);
      response.setErrorMsg("target is empty");
      return response;
    }

    packetData.setData(PullOldRequest.toByteArray(
        MessagePullHelper.buildPullOldRequest(minSeq, maxSeq, limit, target, targetType)));
    MyLog.v(
        "sendPullOldWithResponse maxSeq=" + maxSeq + ", minSeq=" + minSeq + ", target=" + target
            + ", targetType=" + targetType + ", count=" + limit);

    if (maxSeq <= 0) {
      PacketData response = new PacketData();
      response.setErrorCode(1004);
      response.setErrorMsg("command is " + packetData.getCommand() + "param maxSeq must >0");
      return response;
    }

    PacketData response = KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync(packetData.getCommand(), packetData.getData());
    return response;
  }

  /**
   * The request holds the anchor seq, the count and the target string. Target type affects only
   * the command string.
   */
  private PacketData sendPullAroundWithResponse(long anchorSeq, int limit, String target,
      int targetType) {
    PacketData packetData = new PacketData();
    String command = null;
    switch (targetType) {
      case KwaiIMConstants.TargetType.SINGLE:
        command = "Message.PullAround";
        break;
      case KwaiIMConstants.TargetType.GROUP:
        command = "Message.Group.PullAround";
        break;
      case KwaiIMConstants.TargetType.CHANNEL:
        command = "Message.Channel.PullAround";
        break;
    }
    PullAroundRequest request = new PullAroundRequest();
    request.anchorSeq = anchorSeq;
    request.count = limit;
    request.target = target;
    PacketData response = KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync(command, MessageNano.toByteArray(request));
    return response;
  }

  /**
   * Returns null without sending for a null message, an empty target or a client seq of 0 or
   * below. sendImMessageSync relies on that null to report MSG_BODY_WRONGFUL.
   */
  private PacketData sendKwaiMessageWithResponse(BaseMsg message,
      int targetType, int targetInfo) {
    if (message != null && !TextUtils.isEmpty(message.getTarget())
        && message.getClientSeq() > 0L) {
      PacketData packetData = new PacketData();
      SendMessageRequest request = MessageConverter.toProto(message, targetType);

      switch (targetType) {
        case KwaiIMConstants.TargetType.SINGLE:
          packetData.setCommand("Message.Send");
          break;
        case KwaiIMConstants.TargetType.GROUP:
          packetData.setCommand("Message.Group.Send");
          break;
        case KwaiIMConstants.TargetType.CHANNEL:
          packetData.setCommand("Message.Channel.Send");
          break;
      }

      packetData.setData(SendMessageRequest.toByteArray(request));
      MyLog.v(
          "sendKwaiMessageWithResponse clientSeq=" + message.getClientSeq() + ", target=" +
              message.getTarget() + ", targetType=" + targetType);
      return KwaiSignalManager.getInstance(this.mSubBiz)
          .sendSync(packetData.getCommand(), packetData.getData());

    } else {
      return null;
    }
  }

  /**
   * Each supported target type maps to its own command and to the numeric target type the request
   * expects. Other types return a local 1004 packet without sending.
   */
  private PacketData deleteMessageWithResponse(String target, int targetType,
      List<Long> serverSeqs) {
    DeleteMessageRequest request = new DeleteMessageRequest();
    String command = null;
    switch (targetType) {
      case KwaiIMConstants.TargetType.SINGLE:
        request.targetType = 0;
        command = "Message.Delete";
        break;
      case KwaiIMConstants.TargetType.GROUP:
        request.targetType = 4;
        command = "Message.Group.Delete";
        break;
      case KwaiIMConstants.TargetType.CHANNEL:
        request.targetType = 5;
        command = "Message.Channel.Delete";
        break;
      default:
        return createErrorPacketData(1004, "targetType not support");
    }

    // Seqs are copied in list order, and the server receives server seqs, not client seqs.
    long[] seqs = new long[serverSeqs.size()];
    for (int i = 0; i < seqs.length; i++) {
      seqs[i] = serverSeqs.get(i);
    }
    request.target = target;
    request.seqs = seqs;
    PacketData packetData = KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync(command, MessageNano.toByteArray(request));
    return packetData;
  }

  /**
   * Only single, group and channel targets are sent, all under the same SessionRemove command.
   */
  private PacketData deleteSessionWithResponse(String target, int targetType, int categoryId,
      boolean removeAllMessages) {
    DeleteSessionRequest request = new DeleteSessionRequest();
    switch (targetType) {
      case KwaiIMConstants.TargetType.SINGLE:
        request.targetType = 0;
        break;
      case KwaiIMConstants.TargetType.GROUP:
        request.targetType = 4;
        break;
      case KwaiIMConstants.TargetType.CHANNEL:
        request.targetType = 5;
        break;

      default:
        return createErrorPacketData(1004, "targetType not support");
    }
    request.target = target;
    request.categoryId = categoryId;
    // keepMessages is the inverse of removeAllMessages, so the server keeps messages unless the
    // caller asked to remove them.
    request.keepMessages = removeAllMessages ? false : true;
    String command = "Message.SessionRemove";
    PacketData packetData = KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync(command, MessageNano.toByteArray(request));
    return packetData;
  }

  /**
   * Builds a packet that is never sent and carries only the error code and message, so callers can
   * treat local rejections like server errors.
   */
  private PacketData createErrorPacketData(int errorCode, String errorMsg) {
    PacketData packetData = new PacketData();
    packetData.setErrorCode(errorCode);
    packetData.setErrorMsg(errorMsg);
    return packetData;
  }

  /**
   * Unsupported target types get a local 1004 packet without sending, which deleteAllMessages
   * reports as 1001.
   */
  private PacketData cleanSessionWithResponse(String target, int targetType) {
    CleanSessionRequest request = new CleanSessionRequest();
    if (SessionUtils.isValidTargetType(targetType)) {
      request.target = new TargetInfo();
      request.target.targetType = targetType;
      request.target.targetId = target;

      String command = "Message.SessionClean";
      PacketData packetData = KwaiSignalManager.getInstance(this.mSubBiz)
          .sendSync(command, MessageNano.toByteArray(request));
      return packetData;
    } else {
      PacketData packetData = new PacketData();
      packetData.setErrorCode(1004);
      packetData.setErrorMsg("targetType not support");
      return packetData;
    }
  }

  /**
   * An empty list returns 1004 locally. The array has one slot per conversation, and a null
   * conversation leaves its slot null.
   */
  public ImResult<AggregationSessionResponse> buildAggregationSessionRequest(List<ConversationInfo> conversations,
      int syncCategory, int aggregateCategory) {
    if (CollectionUtils.isEmpty(conversations)) {
      return new ImResult(1004).withMessage("conversation list is empty");
    }
    AggregationSessionRequest request = new AggregationSessionRequest();
    TargetInfo[] targetInfoArrays = new TargetInfo[conversations.size()];
    for (int index = 0; index < conversations.size(); index++) {
      ConversationInfo conversation = conversations.get(index);
      if (conversation != null) {
        TargetInfo targetInfo = new TargetInfo();
        targetInfo.targetId = conversation.getTarget();
        targetInfo.targetType = conversation.getTargetType();
        targetInfoArrays[index] = targetInfo;
      }
    }
    request.targets = targetInfoArrays;
    request.syncCategory = syncCategory;
    request.aggregateCategory = aggregateCategory;
    PacketData responseData = KwaiSignalManager.getInstance(this.mSubBiz)
        .sendSync("Session.Aggregation", MessageNano.toByteArray(request));
    return getPacketDataResult(responseData, AggregationSessionResponse.class);
  }

  /**
   * Pages conversations by priority and sort seq. With no lastConversation the query starts from
   * Integer.MAX_VALUE and Long.MAX_VALUE and asks for pageSize - 1 rows. Later pages start at the
   * last conversation's priority and sort seq and ask for pageSize.
   */
  public List<ConversationInfo> getConversationsOrderByShow(int categoryId,
      ConversationInfo lastConversation,
      int pageSize) {
    int priority = lastConversation != null ? lastConversation.getPriority() : Integer.MAX_VALUE;
    long showTime = lastConversation != null ? lastConversation.getSortSeq() : Long.MAX_VALUE;
    int realPageSize = lastConversation == null ? pageSize - 1 : pageSize;
    List<ConversationInfo> resultList = SessionDbManager.get(this.mSubBiz)
        .getConversationsBeforeShow(categoryId, priority, showTime, realPageSize);
    /*
    如果结果集中第一个元素与传进来的 lastConversation 是同一个会话（target 和 targetType 相同），就去掉这第一个元素
     */
    if ((!CollectionUtils.isEmpty(resultList))
        && (lastConversation != null)
        && TextUtils.equals(lastConversation.getTarget(), resultList.get(0).getTarget())
        && lastConversation.getTargetType() == resultList.get(0).getTargetType()) {
      resultList.remove(0);
    }
    return resultList;
  }

}
