/*
 * Maps platform ids to ShareApi implementations and serves as the entry point for sharing, held in
 * a lazily created singleton. init stores the ShareConfig, lets InvokerRegister register the
 * platform APIs and registers the sharekit module, after which calls look up the API by platform.
 * The check methods and share return their answer at once and report it as a stat event through
 * ShareKitManager on a background task via Async.execute. share wraps the caller's callback so
 * that every start, success, cancel and failure is also reported.
 */
package com.kwai.middleware.sharekit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.JsonObject;
import com.kwai.middleware.azeroth.AzerothContext;
import com.kwai.async.Async;
import com.kwai.middleware.azeroth.utils.Checks;
import com.kwai.middleware.azeroth.utils.GsonHolder;
import com.kwai.middleware.sharekit.api.ShareApi;
import com.kwai.middleware.sharekit.api.ShareCallback;
import com.kwai.middleware.sharekit.api.ShareConfig;
import com.kwai.middleware.sharekit.common.ShareException;
import com.kwai.middleware.sharekit.model.ShareParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareManager {

  private static final class SingletonHolder {
    private static final ShareManager INSTANCE = new ShareManager();
  }

  public static ShareManager getInstance() {
    return ShareManager.SingletonHolder.INSTANCE;
  }

  /**
   * ConcurrentHashMap allows registration and lookup from different threads. It rejects null
   * values, so a null api throws NullPointerException in put even when the debug check is skipped.
   */
  private Map<Integer, ShareApi> apis = new ConcurrentHashMap<>();
  /**
   * Null until init runs; ShareHelper.resolveImageFile reads it through getConfig.
   */
  private ShareConfig config;

  private ShareManager() {
  }

  public void init(final ShareConfig config) {
    this.config = config;
    // Platform APIs are registered here, so getApi returns null for every platform until init is
    // called, unless registerApi was called directly.
    InvokerRegister.registerShareApi();

    AzerothContext.getInstance().getModuleRegistry().register("sharekit", "1.0.0");
  }

  public ShareConfig getConfig() {
    return config;
  }

  /**
   * register method
   */
  public @Nullable
  ShareApi registerApi(int platform, @NonNull ShareApi api) {
    if (AzerothContext.getInstance().isDebug()) {
      Checks.checkNotNull(api);
    }

    // Returns the API previously registered for this platform, or null; a second registration for
    // the same platform replaces the first.
    return apis.put(platform, api);
  }

  /**
   * get an instance of api by platform
   */
  public @Nullable
  ShareApi getApi(int platform) {
    return apis.get(platform);
  }

  /**
   * check whether the platform is supported and if the platform is available
   */
  public boolean checkAppInstalled(int platform) {
    final ShareApi api = getApi(platform);
    // An unregistered platform counts as not installed. The stat report runs asynchronously and
    // does not delay the result.
    final boolean installed = api != null && api.isAvailable();
    Async.execute(() -> reportInstalled(installed, platform));
    return installed;
  }

  private static void reportInstalled(boolean installed, int platform) {
    JsonObject object = new JsonObject();
    object.addProperty("installed", installed);
    object.addProperty("platform", platform);
    ShareKitManager.getInstance().sendStatEvent("share_app_installed", object.toString());
  }

  public boolean checkShareEnabled(int platform, int shareType, boolean throughSystemShare, boolean onlyClientShare) {
    final ShareApi api = getApi(platform);
    // A null API means disabled; otherwise the API decides from the share type and both flags.
    final boolean enable = api != null && api.isSupported(shareType, throughSystemShare, onlyClientShare);
    Async.execute(() -> reportShareEnabled(enable, platform, shareType, throughSystemShare, onlyClientShare));
    return enable;
  }

  private static void reportShareEnabled(boolean enable, int platform, int shareType, boolean throughSystemShare, boolean onlyClientShare) {
    JsonObject object = new JsonObject();
    object.addProperty("enable", enable);
    object.addProperty("platform", platform);
    object.addProperty("shareType", shareType);
    object.addProperty("throughSystemShare", throughSystemShare);
    object.addProperty("onlyClientShare", onlyClientShare);
    ShareKitManager.getInstance().sendStatEvent("share_enable", object.toString());
  }

  public boolean checkShareRequest(int platform, @NonNull ShareParams request) {
    if (AzerothContext.getInstance().isDebug()) {
      Checks.checkNotNull(request);
    }
    // Goes through checkShareEnabled, so each call also sends a share_enable event.
    return checkShareEnabled(platform, request.getShareType(), request.isThroughSystemShare(), request.isOnlyClientShare());
  }

  public boolean share(@NonNull FragmentActivity activity, int platform, @NonNull final ShareParams request, @Nullable final ShareCallback callback) {
    if (AzerothContext.getInstance().isDebug()) {
      Checks.checkNotNull(request);
    }

    // send event to server
    ShareCallback shareCallback = new ShareCallback() {
      @Override
      public void onStart() {
        if (callback != null) {
          callback.onStart();
        }

        // Each report serializes the whole request with Gson on a background task, after the
        // caller's callback has already run.
        Async.execute(() -> reportStart(request));
      }

      private void reportStart(@NonNull ShareParams request) {
        ShareKitManager.getInstance().reportEvent("share_start", "request", GsonHolder.gson.toJson(request));
      }

      @Override
      public void onSuccess() {
        if (callback != null) {
          callback.onSuccess();
        }

        Async.execute(() -> reportSuccess(request));
      }

      private void reportSuccess(@NonNull ShareParams request) {
        ShareKitManager.getInstance().reportEvent("share_success", "request", GsonHolder.gson.toJson(request));
      }

      @Override
      public void onCancel() {
        if (callback != null) {
          callback.onCancel();
        }
        Async.execute(() -> reportCanceled(request));
      }

      private void reportCanceled(@NonNull ShareParams request) {
        ShareKitManager.getInstance().reportEvent("share_canceled", "request", GsonHolder.gson.toJson(request));
      }

      @Override
      public void onFailure(Throwable throwable) {
        if (callback != null) {
          callback.onFailure(throwable);
        }
        Async.execute(() -> reportFailed(request, throwable));
      }

      private void reportFailed(@NonNull ShareParams request, Throwable throwable) {
        // Failure reports also carry the full stack trace under the name throwable.
        ShareKitManager.getInstance().reportEvent("share_failed", "request", GsonHolder.gson.toJson(request), "throwable", Log.getStackTraceString(throwable));
      }
    };

    // onStart fires before the API lookup, so an unknown platform or a rejected request produces
    // onStart followed by onFailure and a false return.
    shareCallback.onStart();

    final ShareApi api = getApi(platform);
    // checkShareRequest looks up the API a second time and sends its own share_enable event.
    if (api == null || !checkShareRequest(platform, request)) {
      shareCallback.onFailure(new ShareException("IShareApi not found or cannot share. platform: " + platform));
      return false;
    }

    // Exceptions thrown synchronously by api.share become onFailure, but share still returns true.
    // True means only that the request was handed to the API, not that sharing succeeded.
    try {
      api.share(activity, request, shareCallback);
    } catch (Throwable t) {
      shareCallback.onFailure(t);
    }

    return true;
  }

}
