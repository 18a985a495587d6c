/*
 * Builds ACTION_SEND intents for a target app and launches them through a ShareFragment that is
 * added to the activity without a container, then passes results back to a ShareCallback.
 * shareBySystem builds the intent on an RxJava io thread with buildIntentAsync, switches to the
 * main thread and hands the intent to shareWithFragment, which calls showShareFragment. The
 * fragment's result is filtered by request code and forwarded, and then the fragment is removed.
 * Errors while building the intent reach the callback's onFailure. The class also copies files
 * under /data/data into the external cache dir and truncates strings.
 */
package com.kwai.middleware.sharekit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.kwai.middleware.azeroth.AzerothContext;
import com.kwai.middleware.azeroth.callback.ActivityResultListener;
import com.kwai.middleware.azeroth.utils.FileUtils;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.middleware.sharekit.api.ShareCallback;
import com.kwai.middleware.sharekit.model.ShareImage;
import com.kwai.middleware.sharekit.model.ShareMessage;
import com.kwai.middleware.sharekit.model.ShareParams;
import com.kwai.middleware.sharekit.ui.ShareFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

public final class ShareHelper {

  /**
   * Does nothing when the fragment is no longer attached to an activity; commitAllowingStateLoss
   * lets the removal go through even after the activity has saved its state.
   */
  public static void removeFragment(Fragment fragment) {
    FragmentActivity activity = fragment.getActivity();
    if (activity == null) {
      return;
    }
    activity.getSupportFragmentManager()
        .beginTransaction()
        .remove(fragment)
        .commitAllowingStateLoss();
  }

  public static void shareWithFragment(
      int platform,
      @NonNull FragmentActivity activity,
      @NonNull Intent intent,
      @Nullable final ShareCallback callback
  ) {
    ShareFragment fragment = new ShareFragment();
    // Request code 4096 is used both here and in dispatchResult, so changing one without the other
    // means the callback is never reached.
    showShareFragment(platform, activity, fragment, null, intent, 4096, (requestCode, resultCode, data) ->
        dispatchResult(callback, requestCode, resultCode, data));

  }

  private static void dispatchResult(@Nullable ShareCallback callback, int requestCode, int resultCode, Intent data) {
    // Results for any other request code are dropped without calling the callback.
    if (requestCode != 4096) return;
    if (callback != null) {
      callback.onSuccess();
    }
  }

  public static void showShareFragment(
      int platform,
      @NonNull FragmentActivity activity,
      @NonNull ShareFragment fragment, @Nullable Bundle bundle,
      @NonNull Intent intent, int requestCode, @Nullable ActivityResultListener listener
  ) {
    // A bundle passed in by the caller is changed in place: the platform is added under
    // KEY_SHARE_PLATFORM before the bundle becomes the fragment's arguments.
    if (bundle == null) {
      bundle = new Bundle();
    }
    bundle.putInt("KEY_SHARE_PLATFORM", platform);

    fragment.setArguments(bundle);

    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // Only one share fragment is kept under TAG_SHARE_FRAGMENT, so one left over from an earlier
    // share is removed first.
    Fragment existFragment = fragmentManager.findFragmentByTag("TAG_SHARE_FRAGMENT");
    if (existFragment != null) {
      fragmentManager.beginTransaction().remove(existFragment).commitAllowingStateLoss();
    }

    // commitNowAllowingStateLoss adds the fragment synchronously, so it is attached before
    // startForResult runs below.
    fragmentManager.beginTransaction()
        .add(fragment, "TAG_SHARE_FRAGMENT")
        .commitNowAllowingStateLoss();

    // The lambda captures the original requestCode so that handleActivityResult can compare it
    // with the code the result comes back with.
    fragment.startForResult(intent, requestCode,
        (newRequestCode, resultCode, data) ->
            handleActivityResult(requestCode, listener, fragment, newRequestCode, resultCode, data)
    );
  }

  private static void handleActivityResult(int requestCode, @Nullable ActivityResultListener listener, @NonNull ShareFragment fragment, int newRequestCode, int resultCode, Intent data) {
    // When the codes differ, the fragment stays in place and the listener is skipped. When they
    // match, the listener is called first and then the fragment is removed through removeFragment.
    if (requestCode != newRequestCode) {
      return;
    }

    if (listener != null) {
      listener.onActivityCallback(requestCode, resultCode, data);
    }

    removeFragment(fragment);
  }

  public static Observable<Intent> buildIntentAsync(
      @NonNull String packageName,
      @NonNull String className,
      @NonNull ShareParams params
  ) {
    // fromCallable defers buildIntent until subscription, and subscribeOn moves it to the io
    // scheduler, including the blocking image load. Exceptions reach subscribers as onError.
    return Observable.fromCallable(() -> buildIntent(params, packageName, className))
        .subscribeOn(Schedulers.io());
  }

  private static Intent buildIntent(
      @NonNull ShareParams params, @NonNull String packageName, @NonNull String className
  ) throws Exception {
    final ShareMessage shareMessage = params.getMessage();
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.setClassName(packageName, className);

    // share type 1: text, 3: image
    if (params.getShareType() == 1) {
      // For a text share, checkTitle runs before the title and share URL are combined into
      // EXTRA_TEXT.
      shareMessage.checkTitle();
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, shareMessage.titleWithShareUrl());
    } else if (params.getShareType() == 3) {
      intent.setType("image/*");
      shareMessage.checkShareImage();
      // The image is fetched synchronously to a local file using the message's extra map, and is
      // passed as a file Uri in EXTRA_STREAM.
      Uri uri = Uri.fromFile(
          shareMessage.shareImage().getLocalImageFileSync(shareMessage.extraMap()));
      intent.putExtra(Intent.EXTRA_STREAM, uri);
    } else {
      // Share types other than 1 and 3 throw here, and the exception reaches the subscriber's
      // error path in shareBySystem.
      throw new IllegalArgumentException(
          "ShareHelper shareBySystem not support shareType: " + params
              .getShareType());
    }

    return intent;
  }

  @SuppressLint("CheckResult")
  public static void shareBySystem(
      @NonNull String packageName,
      @NonNull String className,
      int platform,
      @NonNull FragmentActivity activity,
      @NonNull ShareParams params,
      @Nullable final ShareCallback callback
  ) {
    // The returned Disposable is not kept, so a started build cannot be cancelled from here. A
    // build error goes to createErrorConsumer and from there to callback.onFailure.
    buildIntentAsync(packageName, className, params)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            intent -> onIntentReady(platform, activity, callback, intent),
            createErrorConsumer(callback)
        );
  }

  private static void onIntentReady(int platform, @NonNull FragmentActivity activity, @Nullable ShareCallback callback, Intent intent) throws Exception {
    ShareHelper.shareWithFragment(platform, activity, intent, callback);
  }

  public static Consumer<? super Throwable> createErrorConsumer(@Nullable ShareCallback callback) {
    // With a null callback, errors are dropped.
    return e -> notifyError(callback, e);
  }

  private static void notifyError(@Nullable ShareCallback callback, Throwable e) throws Exception {
    if (callback != null) {
      callback.onFailure(e);
    }
  }

  @WorkerThread
  public static File toShareableFile(@NonNull File file) {
    final String originPath = file.getAbsolutePath();
    // Files outside /data/data are returned unchanged and only files under it are copied. A
    // missing file throws IllegalStateException before any copy is attempted.
    if (!originPath.startsWith("/data/data")) {
      return file;
    }

    if (!file.exists()) {
      throw new IllegalStateException("File not found! filePath: " + originPath);
    }

    try {
      // The copy keeps the file name and goes into the application's external cache dir. An
      // existing file with that name is deleted first so the copy replaces it. If any step throws,
      // the stack trace is printed and the original file is returned.
      File dstFile = new File(AzerothContext.getInstance().getApplication().getExternalCacheDir(), file.getName());
      if (dstFile.exists()) {
        //noinspection ResultOfMethodCallIgnored
        dstFile.delete();
      }

      FileUtils.copyFile(file, dstFile);
      return dstFile;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return file;
  }

  @WorkerThread
  public static File resolveImageFile(@NonNull ShareImage shareImage, @Nullable Map<String, Object> extra) {
    // Relies on ShareManager.init having stored a ShareConfig. The config supplies the image file,
    // which then goes through toShareableFile.
    final File file = ShareManager.getInstance().getConfig().getImageFile(shareImage, extra);
    return toShareableFile(file);
  }

  public static String truncate(String source, int maxLength) {
    return truncateWithSuffix(source, maxLength, "");
  }

  public static String truncateWithSuffix(String source, int maxLength, String suffix) {
    // A null or empty source, or a maxLength of zero or less, returns source as given.
    if (StringUtils.isEmpty(source) || maxLength <= 0) {
      return source;
    }

    if (source.length() > maxLength) {
      if (StringUtils.isEmpty(suffix)) {
        return source.substring(0, maxLength);
      } else {
        // The suffix counts toward maxLength: source "abcdefgh" with maxLength 5 and suffix "..."
        // gives substring(0, 2) + "...", which is "ab..." at five characters.
        return source.substring(0, maxLength - suffix.length()) + suffix;
      }
    } else {
      return source;
    }

  }
}
