/*
 * Public callback-style front for red-packet operations of one sub-business. Each method gets the
 * RedPacketManager instance for mSubBiz, calls its Observable-returning operation, moves delivery
 * to ThreadSchedulers.callbackScheduler and subscribes at once. A value goes to callback.onSuccess
 * when a callback is given, and an error goes to the consumer from buildErrorConsumer. No
 * subscribeOn is applied here, so the Observable the manager returns decides which thread does the
 * work.
 */
package com.kwai.imsdk.redpacket;

import com.kwai.imsdk.SuccessCallback;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.imsdk.FunctionOperationObservable;
import com.kwai.imsdk.ResultCallback2;
import com.kwai.imsdk.model.PageResult;
import com.kwai.imsdk.model.RedPacketCreateResult;
import com.kwai.imsdk.model.RedPacketDetail;
import com.kwai.imsdk.model.RedPacketOpenResult;
import com.kwai.imsdk.model.RedPacketStatus;
import com.kwai.imsdk.internal.util.ThreadSchedulers;
import com.kwai.imsdk.redpacket.model.KwaiRedPacketReceivedHistory;
import com.kwai.imsdk.redpacket.model.KwaiRedPacketSentHistory;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RedPacketDisposer extends FunctionOperationObservable {

  /**
   * Per-subBiz factory: getInstance routes through mDispatcher.get, whose create hook calls
   * buildDisposer.
   */
  private final static BizDispatcher<RedPacketDisposer> mDispatcher = new BizDispatcher<RedPacketDisposer>() {
    @Override
    protected RedPacketDisposer create(String subBiz) {
      return buildDisposer(subBiz);
    }

    protected RedPacketDisposer buildDisposer(String subBiz) {
      return new RedPacketDisposer(subBiz);
    }
  };

  /**
   * Chooses which RedPacketManager instance every call on this object uses. It is set once in the
   * constructor.
   */
  private final String mSubBiz;

  /**
   * The constructor is public, so callers can also build an instance directly instead of going
   * through getInstance.
   */
  public RedPacketDisposer(String subBiz) {
    mSubBiz = subBiz;
  }

  public static RedPacketDisposer getInstance() {
    // A null subBiz is handed to the dispatcher as is.
    return getInstance(null);
  }

  public static RedPacketDisposer getInstance(@Nullable String subBiz) {
    return mDispatcher.get(subBiz);
  }

  @SuppressLint("CheckResult")
  public void createP2PRedPacket(@NonNull String targetId,
                                 long packetId, byte[] extra,
                                 ResultCallback2<RedPacketCreateResult> callback) {
    // targetId and extra go to the manager unchecked here. The Disposable returned by subscribe is
    // not kept, so this class cannot cancel the request.
    RedPacketManager.getInstance(mSubBiz)
            .createP2PRedPacket(targetId, packetId, extra)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(result -> {
              if (callback != null) {
                callback.onSuccess(result);
              }
            }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void createGroupRandomRedPacket(@NonNull String targetId,
                                         long packetId, int numbers, List<String> atUsers,
                                         byte[] extra,
                                         ResultCallback2<RedPacketCreateResult> callback) {
    // numbers and atUsers are forwarded as given; no limit on them is checked here.
    RedPacketManager.getInstance(mSubBiz)
            .createGroupRandomRedPacket(targetId, packetId, numbers, atUsers, extra)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(result -> {
              if (callback != null) {
                callback.onSuccess(result);
              }
            }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void createGroupIdenticalRedPacket(@NonNull String targetId,
                                            long packetItemId, int numbers, List<String> atUsers,
                                            byte[] extra,
                                            ResultCallback2<RedPacketCreateResult> callback) {
    // Same flow as the random variant; only the manager method differs, and packetItemId is passed
    // where the others pass packetId.
    RedPacketManager.getInstance(mSubBiz)
            .createGroupIdenticalRedPacket(targetId, packetItemId, numbers, atUsers, extra)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(result -> {
              if (callback != null) {
                callback.onSuccess(result);
              }
            }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void fetchRedPacketStatus(@NonNull String redPacketId,
                                   ResultCallback2<RedPacketStatus> callback) {
    // redPacketId is marked NonNull but is not checked here before the manager call.
    RedPacketManager.getInstance(mSubBiz)
            .fetchRedPacketStatus(redPacketId)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(result -> {
              if (callback != null) {
                callback.onSuccess(result);
              }
            }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void openRedPacket(@NonNull String redPacketId,
                            ResultCallback2<RedPacketOpenResult> callback) {
    // Errors from the manager's Observable reach buildErrorConsumer with the same callback, so
    // callers get both outcomes through one object.
    RedPacketManager.getInstance(mSubBiz)
            .openRedPacket(redPacketId)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(result -> {
              if (callback != null) {
                callback.onSuccess(result);
              }
            }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void fetchRedPacketDetail(@NonNull String redPacketId,
                                   ResultCallback2<RedPacketDetail> callback) {
    // The detail reaches the callback as a RedPacketDetail on the callback scheduler.
    RedPacketManager.getInstance(mSubBiz)
            .fetchRedPacketDetail(redPacketId)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(result -> {
              if (callback != null) {
                callback.onSuccess(result);
              }
            }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void fetchBalance(ResultCallback2<Long> callback) {
    // The balance reaches the callback as a boxed Long.
    RedPacketManager.getInstance(mSubBiz)
            .fetchBalance()
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(result -> {
              if (callback != null) {
                callback.onSuccess(result);
              }
            }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void fetchMyReceivedRedPacketHistory(@NonNull String userId,
                                              long beginTime,
                                              long endTime,
                                              ResultCallback2<PageResult<KwaiRedPacketReceivedHistory>> callback) {
    // No history type is passed here: the manager's fetchReceivedHistory receives only the user
    // and the time range.
    RedPacketManager.getInstance(mSubBiz)
            .fetchReceivedHistory(userId, beginTime, endTime)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(result -> {
              if (callback != null) {
                callback.onSuccess(result);
              }
            }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void fetchMySentRedPacketHistory(@NonNull String userId,
                                          long beginTime,
                                          long endTime,
                                          ResultCallback2<PageResult<KwaiRedPacketSentHistory>> callback) {
    // Mirrors the received-history call through fetchSentHistory, and both deliver a PageResult.
    RedPacketManager.getInstance(mSubBiz)
            .fetchSentHistory(userId, beginTime, endTime)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(result -> {
              if (callback != null) {
                callback.onSuccess(result);
              }
            }, buildErrorConsumer(callback));
  }

  @SuppressLint("CheckResult")
  public void unbindRedPacketAccount(int accountType, SuccessCallback callback) {
    // The manager's emitted value is ignored, so the SuccessCallback only learns that the call
    // succeeded. Errors still go through buildErrorConsumer.
    RedPacketManager.getInstance(mSubBiz)
            .unbindRedPacketAccount(accountType)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(result -> {
              if (callback != null) {
                callback.onSuccess();
              }
            }, buildErrorConsumer(callback));
  }

}
