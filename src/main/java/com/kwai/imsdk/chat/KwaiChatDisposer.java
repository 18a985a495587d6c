/*
 * Serves chat message and conversation operations for one sub-business: reading stored messages,
 * clearing a conversation on the server and then in the local cache, and forwarding
 * conversation-category requests. Every public operation builds an RxJava chain whose blocking
 * work runs on the background scheduler, then hands the result to the caller's callback on the
 * main thread. Failures anywhere in a chain reach one shared error consumer, which turns them into
 * an error code and message for the callback. Database reads use the private query helpers, and
 * the seq and client-seq lookups reorder the rows to match the caller's list.
 */
package com.kwai.imsdk.chat;

import com.kwai.imsdk.ConversationInfo;
import com.kwai.imsdk.SuccessCallback;
import android.annotation.SuppressLint;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protobuf.im.message.ChatTarget;
import com.kuaishou.protobuf.im.message.SessionCleanRequest;
import com.kuaishou.protobuf.im.message.SessionCleanResponse;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.AbstractClient;
import com.kwai.imsdk.ErrorCallback;
import com.kwai.imsdk.InterestedInfo;
import com.kwai.imsdk.ResultCallback2;
import com.kwai.imsdk.internal.MessageConverter;
import com.kwai.imsdk.internal.dbmanager.MessageCacheManager;
import com.kwai.imsdk.internal.constants.KwaiConstants;
import com.kwai.imsdk.internal.data.FailureException;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.imsdk.internal.db.KwaiMsgDao;
import com.kwai.imsdk.internal.storage.DatabaseManager;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.ErrorConsumer;
import com.kwai.imsdk.internal.util.ResultChecker;
import com.kwai.imsdk.internal.util.ThreadSchedulers;
import com.kwai.imsdk.internal.util.SessionUtils;
import com.kwai.imsdk.msg.BaseMsg;
import com.kwai.chat.sdk.utils.StringUtils;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class KwaiChatDisposer extends AbstractClient {
  /**
   * Supplies a disposer per sub-business key; both getInstance overloads go through it, and create
   * builds a new disposer for a given key.
   */
  private static final BizDispatcher<KwaiChatDisposer> mDispatcher =
      new BizDispatcher<KwaiChatDisposer>() {
        @Override
        protected KwaiChatDisposer create(String subBiz) {
          return createDisposer(subBiz);
        }

        protected KwaiChatDisposer createDisposer(String subBiz) {
          return new KwaiChatDisposer(subBiz);
        }
      };
  /**
   * Optional hook set by the library; while it is null, dispatchMessagePropertyInterceptor does
   * nothing and reports false.
   */
  private KwaiMessagePropertyInterceptor mKwaiMessagePropertyInterceptor;

  protected KwaiChatDisposer(String subBiz) {
    super(subBiz);
  }

  public static KwaiChatDisposer getInstance() {
    // Uses the null sub-business key.
    return getInstance(null);
  }

  public static KwaiChatDisposer getInstance(String subBiz) {
    return mDispatcher.get(subBiz);
  }

  @SuppressLint("CheckResult")
  public void getDBMessages(final ConversationInfo conversation,
      final int msgType, final ResultCallback2<List<BaseMsg>> callback) {
    // The null or empty-target check runs inside the callable, so the FailureException (code 1004)
    // reaches the callback through the error consumer instead of being thrown to the caller.
    Observable.fromCallable(() -> {
      if (conversation == null || StringUtils.isEmpty(conversation.getTarget())) {
        throw new FailureException(1004, "conversation is null");
      }
      // Rows come back ordered by seq, then client seq, then sent time; null rows and invisible
      // message types are dropped without changing that order.
      return Observable.fromIterable(getMessageListFromDatabase(conversation, msgType))
          .filter(message -> message != null && !KwaiConstants.isInvisibleMsgType(message.getMsgType()))
          .toList().blockingGet();
    }).subscribeOn(ThreadSchedulers.BACKGROUND)
        .observeOn(ThreadSchedulers.MAIN).subscribe(messages -> {
      if (callback != null) {
        // An empty or null result is reported as an empty list, so the callback never receives
        // null.
        callback.onSuccess(CollectionUtils.isEmpty(messages) ? Collections.emptyList() : messages);
      }
    }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void deleteAllMessages(final ConversationInfo conversation, final SuccessCallback callback) {
    Observable.fromCallable(() -> {
      if (conversation == null || StringUtils.isEmpty(conversation.getTarget())) {
        throw new FailureException(1004, "targetId is empty");
      }
      // Blocks on a synchronous server request, which is why the chain is subscribed on the
      // background scheduler.
      return cleanSessionCommand(conversation.getTarget(), conversation.getTargetType());
    }).doOnNext(result -> {
      // Local messages are removed only after the server confirms the clean; a failed result is
      // thrown as a FailureException carrying the server's code and message, so the cache is left
      // as it was.
      if (ResultChecker.isSuccess(result)) {
        MessageCacheManager.getInstance(mSubBiz)
            .deleteMessages(conversation.getTarget(), conversation.getTargetType(), true);
      } else {
        throw new FailureException(result.getResultCode(), result.getErrorMsg());
      }
    }).subscribeOn(ThreadSchedulers.BACKGROUND)
        .observeOn(ThreadSchedulers.MAIN).subscribe(result -> {
      if (callback != null) {
        callback.onSuccess();
      }
    }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void findMessagesBySeq(final ConversationInfo conversation, final List<Long> seqList,
      final ResultCallback2<List<BaseMsg>> callback) {
    Observable.fromCallable(() -> {
      if (conversation == null || StringUtils.isEmpty(conversation.getTarget())) {
        throw new FailureException(1004, "conversation is null");
      }
      if (CollectionUtils.isEmpty(seqList)) {
        // An empty or null seq list returns an empty list without touching the database.
        return Collections.EMPTY_LIST;
      }
      List<BaseMsg> result =
          Observable.fromIterable(getMessageListFromDatabaseBySeq(conversation, seqList))
              .filter(message -> message != null && !KwaiConstants.isInvisibleMsgType(message.getMsgType()))
              .toList().blockingGet();
      // Maps each requested seq to its position so the unordered query result can be sorted back
      // into request order. If a seq appears twice, its later position wins.
      Map<Long, Integer> index = new HashMap<>(16);
      for (int i = 0; i < seqList.size(); i++) {
        index.put(seqList.get(i), i);
      }
      // keep the order of the requested seq list
      Collections.sort(result, (message1, message2) -> {
        Integer i1 = index.get(message1.getSeq());
        Integer i2 = index.get(message2.getSeq());
        return i1 - i2;
      });
      return result;
    }).subscribeOn(ThreadSchedulers.BACKGROUND)
        .observeOn(ThreadSchedulers.MAIN).subscribe(messages -> {
      if (callback != null) {
        callback.onSuccess(messages);
      }
    }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void findMessagesByClientSeq(final ConversationInfo conversation,
      final List<Long> clientSeqList,
      final ResultCallback2<List<BaseMsg>> callback) {
    Observable.fromCallable(() -> {
      if (conversation == null || StringUtils.isEmpty(conversation.getTarget())) {
        throw new FailureException(1004, "conversation is null");
      }
      if (CollectionUtils.isEmpty(clientSeqList)) {
        return Collections.EMPTY_LIST;
      }
      List<BaseMsg> result =
          Observable.fromIterable(getMessageListFromDatabaseByClientSeq(conversation, clientSeqList))
              .filter(message -> message != null && !KwaiConstants.isInvisibleMsgType(message.getMsgType()))
              .map(message -> MessageConverter.convert(message))
              .toList().blockingGet();
      // Same ordering scheme as findMessagesBySeq, keyed by client seq instead of seq.
      Map<Long, Integer> index = new HashMap<>(16);
      for (int i = 0; i < clientSeqList.size(); i++) {
        index.put(clientSeqList.get(i), i);
      }
      // keep the order of the requested client seq list
      Collections.sort(result, (message1, message2) -> {
        Integer i1 = index.get(message1.getClientSeq());
        Integer i2 = index.get(message2.getClientSeq());
        return i1 - i2;
      });
      return result;
    }).subscribeOn(ThreadSchedulers.BACKGROUND)
        .observeOn(ThreadSchedulers.MAIN).subscribe(messages -> {
      if (callback != null) {
        callback.onSuccess(messages);
      }
    }, buildErrorConsumer(callback));
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public boolean dispatchMessagePropertyInterceptor(BaseMsg message) throws Throwable {
    // Returns true only when an interceptor is set and the message is non-null; anything the
    // interceptor throws propagates to the caller.
    if (mKwaiMessagePropertyInterceptor != null && message != null) {
      mKwaiMessagePropertyInterceptor.intercept(message);
      return true;
    }
    return false;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public void setKwaiMessagePropertyInterceptor(KwaiMessagePropertyInterceptor mKwaiMessagePropertyInterceptor) {
    this.mKwaiMessagePropertyInterceptor = mKwaiMessagePropertyInterceptor;
  }

  @SuppressLint("CheckResult")
  public void aggregationConversations(List<ConversationInfo> conversationKeys,
      int targetUserType, SuccessCallback callback) {
    // The work is done by the observable from ActivityLifeCycleCallback; this method only moves
    // the outcome to the main thread and maps it onto the callback.
    ActivityLifeCycleCallback.getInstance(mSubBiz)
        .aggregationConversations(conversationKeys, targetUserType)
        .observeOn(ThreadSchedulers.MAIN)
        .subscribe(isSuccess -> {
          if (callback != null) {
            if (isSuccess) {
              callback.onSuccess();
            } else {
              // A false outcome carries no detail, so the callback gets code -1 with an empty
              // message.
              callback.onError(-1, "");
            }
          }
        }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void removeConversations(List<ConversationInfo> conversationKeys,
      int targetUserType, SuccessCallback callback) {
    ActivityLifeCycleCallback.getInstance(mSubBiz)
        .removeConversations(conversationKeys, targetUserType)
        .observeOn(ThreadSchedulers.MAIN)
        .subscribe(isSuccess -> {
          if (callback != null) {
            if (isSuccess) {
              callback.onSuccess();
            } else {
              // A false outcome is reported the same way as in aggregationConversations: code -1,
              // empty message.
              callback.onError(-1, "");
            }
          }
        }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void clearConversationsInCategory(int targetUserType, SuccessCallback callback) {
    ActivityLifeCycleCallback.getInstance(mSubBiz)
        .clearConversationsInCategory(targetUserType)
        .observeOn(ThreadSchedulers.MAIN)
        .subscribe(isSuccess -> {
          if (callback != null) {
            if (isSuccess) {
              callback.onSuccess();
            } else {
              // A false outcome is reported as code -1 with an empty message, matching the other
              // category operations.
              callback.onError(-1, "");
            }
          }
        }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void interestedInfoOfCategory(int targetUserType, final ResultCallback2<InterestedInfo> callback) {
    ActivityLifeCycleCallback.getInstance(mSubBiz)
        .interestedInfoOfCategory(targetUserType)
        .observeOn(ThreadSchedulers.MAIN)
        .subscribe(interestedInfo -> {
          if (callback != null) {
            // The InterestedInfo is passed through unchanged; errors go to the shared error
            // consumer.
            callback.onSuccess(interestedInfo);
          }
        }, buildErrorConsumer(callback));
  }

  @WorkerThread
  private List<BaseMsg> getMessageListFromDatabase(ConversationInfo conversation, int msgType) {
    // Matches message type, target and target type, ordered ascending by seq, then client seq,
    // then sent time.
    return DatabaseManager.getInstance(mSubBiz)
        .getKwaiMsgDao()
        .queryBuilder()
        .where(KwaiMsgDao.Properties.MsgType.eq(msgType),
            KwaiMsgDao.Properties.Target.eq(conversation.getTarget()),
            KwaiMsgDao.Properties.TargetType.eq(conversation.getTargetType()))
        .orderAsc(KwaiMsgDao.Properties.Seq, KwaiMsgDao.Properties.ClientSeq,
            KwaiMsgDao.Properties.SentTime)
        .list();
  }

  @WorkerThread
  private List<BaseMsg> getMessageListFromDatabaseBySeq(
      ConversationInfo conversation, List<Long> seqList) {
    // The IN query returns rows in no guaranteed order; findMessagesBySeq restores request order.
    return DatabaseManager.getInstance(mSubBiz)
        .getKwaiMsgDao()
        .queryBuilder()
        .where(KwaiMsgDao.Properties.Seq.in(seqList),
            KwaiMsgDao.Properties.Target.eq(conversation.getTarget()),
            KwaiMsgDao.Properties.TargetType.eq(conversation.getTargetType()))
        .list();
  }

  @WorkerThread
  private List<BaseMsg> getMessageListFromDatabaseByClientSeq(
      ConversationInfo conversation, List<Long> clientSeqList) {
    // As with the seq query, the result is unordered until findMessagesByClientSeq sorts it.
    return DatabaseManager.getInstance(mSubBiz)
        .getKwaiMsgDao()
        .queryBuilder()
        .where(KwaiMsgDao.Properties.ClientSeq.in(clientSeqList),
            KwaiMsgDao.Properties.Target.eq(conversation.getTarget()),
            KwaiMsgDao.Properties.TargetType.eq(conversation.getTargetType()))
        .list();
  }

  /**
   * Wraps a call with a 15-second timeout and lets only successful results through. An
   * unsuccessful result is reported to errorCallback and filtered out, so downstream subscribers
   * see no item for it; a timeout surfaces as a TimeoutException error.
   */
  private <T> Observable<ImResult<T>> buildObservable(final Callable<ImResult<T>> call,
      final ErrorCallback errorCallback) {
    return Observable.fromCallable(call)
        .timeout(15000, TimeUnit.MILLISECONDS)
        .filter(result -> {
          if (ResultChecker.isSuccess(result)) {
            return true;
          }
          if (errorCallback != null) {
            if (result == null) {
              // A null result has no code of its own, so code 1007 is reported instead.
              errorCallback.onError(1007, "ImSendProtoResult is empty");
            } else {
              errorCallback.onError(result.getResultCode(), result.getErrorMsg());
            }
          }
          return false;
        });
  }

  /**
   * Translates any error in a chain into one errorCallback call: a FailureException keeps its own
   * code and message, a TimeoutException becomes code 1003 "time out", and any other throwable
   * becomes code -1 with its message.
   */
  private ErrorConsumer buildErrorConsumer(final ErrorCallback errorCallback) {
    return new ErrorConsumer() {
      @Override
      public void accept(Object o) throws Exception {
        handleError((Throwable) o);
      }

      @Override
      public void handleError(Throwable throwable) throws Exception {
        // The base handling runs first, before the callback is notified, even when errorCallback
        // is null.
        super.handleError(throwable);
        if (errorCallback != null) {
          if (throwable instanceof FailureException) {
            errorCallback.onError(((FailureException) throwable).getResultCode(),
                ((FailureException) throwable).getErrorMsg());
          } else if (throwable instanceof TimeoutException) {
            errorCallback.onError(1003, "time out");
          } else {
            errorCallback.onError(-1, throwable != null ? throwable.getMessage() : "");
          }
        }
      }
    };
  }

  /**
   * Sends a clean request for one conversation and converts the reply into an ImResult.
   */
  private ImResult<SessionCleanResponse> cleanSessionCommand(String targetId, int targetType) {
    SessionCleanRequest sessionCleanRequest = new SessionCleanRequest();
    // Only supported target types are sent; for others a local PacketData with code 1004 is built
    // so both paths produce their result the same way through getPacketDataResult.
    if (SessionUtils.isSupportedTargetType(targetType)) {
      sessionCleanRequest.target = new ChatTarget();
      sessionCleanRequest.target.targetType = targetType;
      sessionCleanRequest.target.targetId = targetId;
      return getPacketDataResult(
          KwaiSignalManager.getInstance(mSubBiz).sendSync("Message.SessionClean",
              MessageNano.toByteArray(sessionCleanRequest)), SessionCleanResponse.class);
    }
    PacketData data = new PacketData();
    data.setErrorCode(1004);
    data.setErrorMsg("targetType not support");
    return getPacketDataResult(data, SessionCleanResponse.class);
  }
}
