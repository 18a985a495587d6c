/*
 * Serves user presence and login-device requests for one sub-business. Each public method wraps
 * its work in an RxJava Observable that runs on ThreadSchedulers.workScheduler and reports to the
 * caller's callback on ThreadSchedulers.callbackScheduler. Online status goes through a bounded
 * LRU cache shared by all calls on the same instance, so only missing or outdated uids are sent to
 * OnlineStatusClient. Device operations send requests through MessageManager and turn the reply
 * into an ImResult with getPacketDataResult. An exception thrown inside the work becomes onError
 * with code -1 and the throwable's message.
 */
package com.kwai.imsdk.profile;

import com.kwai.imsdk.SuccessCallback;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.util.LruCache;

import com.kuaishou.protocol.im.user.nano.UserProfile;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.imsdk.AbstractClient;
import com.kwai.imsdk.ResultCallback2;
import com.kwai.imsdk.KwaiIMConstants.UserOnlineStatus;
import com.kwai.imsdk.internal.client.OnlineStatusClient;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.imsdk.internal.manager.MessageManager;
import com.kwai.imsdk.internal.util.ResultChecker;
import com.kwai.imsdk.internal.util.ThreadSchedulers;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class KwaiUserDisposer extends AbstractClient {
  private static final long DEFAULT_OUTDATE_TIME = 10 * 1000L;
  private static final int MAX_CACHE_SIZE = 200;

  /**
   * Per-subBiz factory: mDispatcher.get hands its subBiz to create, which builds the instance
   * through buildDisposer. Both getInstance overloads go through it.
   */
  private final static BizDispatcher<KwaiUserDisposer> mDispatcher
          = new BizDispatcher<KwaiUserDisposer>() {
    @Override
    protected KwaiUserDisposer create(String subBiz) {
      return buildDisposer(subBiz);
    }

    protected KwaiUserDisposer buildDisposer(String subBiz) {
      return new KwaiUserDisposer(subBiz);
    }
  };

  /**
   * Holds the last known status per uid and is shared by every call on this instance. It is capped
   * at MAX_CACHE_SIZE (200) entries, and android.util.LruCache evicts the least recently used
   * entry when full. Its get and put are synchronized, so the reads and writes made on the worker
   * thread need no extra locking.
   */
  private final LruCache<String, UserOnlineStatus> mUserStatusMap = new LruCache<>(MAX_CACHE_SIZE);

  protected KwaiUserDisposer(String subBiz) {
    super(subBiz);
  }

  public static KwaiUserDisposer getInstance() {
    // Passes a null subBiz, so callers get whatever instance the dispatcher returns for null.
    return getInstance(null);
  }

  public static KwaiUserDisposer getInstance(String subBiz) {
    return mDispatcher.get(subBiz);
  }

  /**
   * get online status of given users
   */
  @SuppressLint("CheckResult")
  public void getUserOnlineStatus(final List<String> uids,
                                  @Nullable final ResultCallback2<Map<String, UserOnlineStatus>> callback) {
    // The lookup is lazy: nothing runs until the subscribe below. The Callable then runs on
    // workScheduler, not on the calling thread.
    Observable.fromCallable(new Callable<Map<String, UserOnlineStatus>>() {
      @Override
      public Map<String, UserOnlineStatus> call() throws Exception {
        // A null list is reported, not ignored: the exception reaches the error consumer as
        // onError(-1, "uids is null"). A non-null empty list returns an empty map without any
        // fetch.
        if (uids == null) {
          throw new IllegalArgumentException("uids is null");
        }
        Map<String, UserOnlineStatus> result = new HashMap<>();
        List<String> toQuery = new ArrayList<>();
        for (String uid : uids) {
          // Null or empty uids are dropped and never appear as keys in the result.
          if (TextUtils.isEmpty(uid)) {
            continue;
          }
          UserOnlineStatus status = mUserStatusMap.get(uid);
          // A missing or outdated entry is queued for fetching, but its current value (null or the
          // stale status) still goes into the result and stays there unless the fetch returns that
          // uid. Example: uids [a, b] with a cached and fresh and b absent gives result {a:
          // cached, b: null} and toQuery [b].
          if (status == null || status.isOutdated()) {
            toQuery.add(uid);
          }
          result.put(uid, status);
        }
        // Every uid was served from a fresh cache entry, so the method returns without touching
        // the network.
        if (toQuery.isEmpty()) {
          return result;
        }

        // Only the queued uids are sent. If this call throws, the chain ends in onError(-1,
        // message).
        List<UserProfile.OnlineStatusItem> statuses = OnlineStatusClient.fetchOnlineStatus(toQuery);
        // One timestamp serves the whole batch and is stored in each new status, so all entries
        // from this fetch age together.
        long now = System.currentTimeMillis();
        MyLog.d("updateOnlineStatus");
        for (UserProfile.OnlineStatusItem status : statuses) {
          // The reply's numeric uid becomes its decimal string to match the cache and result keys.
          // The new status then replaces both the cached entry and the value put into the result
          // above.
          String uid = String.valueOf(status.user.uid);
          UserOnlineStatus userOnlineStatus = new UserOnlineStatus(uid, status.status, now,
                  convertType(status.statusType));
          mUserStatusMap.put(uid, userOnlineStatus);
          result.put(uid, userOnlineStatus);
        }
        return result;
      }
    }).subscribeOn(ThreadSchedulers.workScheduler)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(new Consumer<Map<String, UserOnlineStatus>>() {
              @Override
              public void accept(Map<String, UserOnlineStatus> result) throws Exception {
                // The callback is nullable. Without one, the result is still computed and the
                // cache still updated, but nothing is reported.
                if (callback != null) {
                  callback.onSuccess(result);
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                  // Every failure shares code -1. The message is the throwable's own and may be
                  // null.
                  callback.onError(-1, throwable.getMessage());
                }
              }
            });
  }

  /**
   * A failed or empty response yields an empty list through onSuccess, not onError. An exception
   * reaches callback.onError with code -1.
   */
  @SuppressLint("CheckResult")
  public void getLoginDeviceList(final ResultCallback2<List<KwaiUserLoginDeviceResponse>> callback) {
    Observable.fromCallable(new Callable<List<KwaiUserLoginDeviceResponse>>() {
      @Override
      public List<KwaiUserLoginDeviceResponse> call() throws Exception {
        ImResult<UserProfile.LoginDeviceListResponse> result = getPacketDataResult(
                MessageManager.getInstance().fetchLoginDeviceList(), UserProfile.LoginDeviceListResponse.class);
        // An unsuccessful result or a missing payload gives onSuccess an immutable empty list.
        if (!ResultChecker.isSuccess(result) || result.getData() == null) {
          return Collections.emptyList();
        }
        List<KwaiUserLoginDeviceResponse> loginDeviceResponses = new ArrayList<>();
        // Each device is copied field by field into a new KwaiUserLoginDeviceResponse. Null
        // entries are skipped, so the list can be shorter than the reply's devices array.
        for (UserProfile.LoginDevice deviceInfoResponse : result.getData().devices) {
          if (deviceInfoResponse == null) {
            continue;
          }
          KwaiUserLoginDeviceResponse loginDeviceResponse =
                  new KwaiUserLoginDeviceResponse();
          loginDeviceResponse.setBizStatus(deviceInfoResponse.bizStatus);
          loginDeviceResponse.setDeviceId(deviceInfoResponse.deviceId);
          loginDeviceResponse.setDeviceName(deviceInfoResponse.deviceName);
          loginDeviceResponse.setKPF(deviceInfoResponse.kpf);
          loginDeviceResponse.setLastOnlineTime(deviceInfoResponse.lastOnlineTime);
          loginDeviceResponses.add(loginDeviceResponse);
        }
        return loginDeviceResponses;
      }
    }).subscribeOn(ThreadSchedulers.workScheduler)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(new Consumer<List<KwaiUserLoginDeviceResponse>>() {
              @Override
              public void accept(List<KwaiUserLoginDeviceResponse> result) throws Exception {
                if (callback != null) {
                  callback.onSuccess(result);
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                  callback.onError(-1, throwable.getMessage());
                }
              }
            });
  }

  /**
   * A failed or empty response reports onError(-1, "request failed"). A thrown exception reaches
   * callback.onError with code -1.
   */
  @SuppressLint("CheckResult")
  public void kickLoginDevice(@NonNull final String deviceId,
                              final SuccessCallback callback) {
    Observable.fromCallable(new Callable<Boolean>() {
              @Override
              public Boolean call() throws Exception {
                ImResult<UserProfile.KickDeviceResponse> result = getPacketDataResult(
                        MessageManager.getInstance().kickLoginDevice(deviceId),
                        UserProfile.KickDeviceResponse.class);
                // Success needs both a successful ImResult and a non-null payload. Anything else
                // returns false, which the subscriber turns into onError(-1, "request failed").
                if (!ResultChecker.isSuccess(result) || result.getData() == null) {
                  return false;
                }
                return true;
              }
            }).subscribeOn(ThreadSchedulers.workScheduler)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(new Consumer<Boolean>() {
              @Override
              public void accept(Boolean result) throws Exception {
                if (callback != null) {
                  // Unboxing here is sound because the Callable only returns the literals true or
                  // false.
                  if (result) {
                    callback.onSuccess();
                  } else {
                    callback.onError(-1, "request failed");
                  }
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                  callback.onError(-1, throwable.getMessage());
                }
              }
            });
  }

  /**
   * As in kickLoginDevice, thrown exceptions also reach callback.onError with code -1.
   */
  @SuppressLint("CheckResult")
  public void setCurrentDeviceBizStatus(@Nullable final String deviceId,
                                        final int bizStatus,
                                        final SuccessCallback callback) {
    Observable.fromCallable(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        // deviceId may be null and is passed to MessageManager as is; bizStatus is not
        // range-checked here.
        ImResult<UserProfile.SetDeviceBizStatusResponse> result = getPacketDataResult(
                MessageManager.getInstance().setCurrentDeviceBizStatus(deviceId, bizStatus),
                UserProfile.SetDeviceBizStatusResponse.class);
        // Same rule as kickLoginDevice: a failed result or empty payload becomes false and then
        // onError(-1, "request failed").
        if (!ResultChecker.isSuccess(result) || result.getData() == null) {
          return false;
        }
        return true;
      }
    }).subscribeOn(ThreadSchedulers.workScheduler)
            .observeOn(ThreadSchedulers.callbackScheduler)
            .subscribe(new Consumer<Boolean>() {
              @Override
              public void accept(Boolean result) throws Exception {
                if (callback != null) {
                  if (result) {
                    callback.onSuccess();
                  } else {
                    callback.onError(-1, "request failed");
                  }
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                  callback.onError(-1, throwable.getMessage());
                }
              }
            });
  }

  /**
   * Passes status types 1 and 2 through unchanged and maps every other value to 0. For example, 2
   * gives 2, while 3 or -1 give 0.
   */
  private int convertType(int statType) {
    if (statType == 1) {
      return 1;
    } else if (statType == 2) {
      return 2;
    }
    return 0;
  }
}
