/*
 * Reads the bridge holder's default name, extracts a URL from it and, when that URL passes the
 * filters, starts a lookup. ExtractUrlMapper performs the lookup, ExtractResultConsumer handles
 * the result, and ResetFlagAction clears the loading flag afterwards.
 */
package com.velbeno.ringtone.edit.extract;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.kwai.app.common.utils.activity.ActivityCallback;
import com.velbeno.ringtone.edit.extract2.ExtractBridgeHolder;
import com.velbeno.ringtone.edit.utils.ExtractTextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public final class ExtractActivityCallback implements ActivityCallback {
  /**
   * Weak, so a pending lookup does not hold the activity alive; ExtractResultConsumer reads it
   * when the result arrives.
   */
  WeakReference<FragmentActivity> activityRef;
  /**
   * True from the start of a lookup until ResetFlagAction runs; while true, new calls return at
   * once.
   */
  boolean loading = false;

  @Override
  public final void onDestroy() {
  }

  @Override
  public final void fetchExtractUrl(Activity activity) {

    try {
      if (loading || !ExtractBridgeHolder.getInstance().isSupportedActivity(activity)) {
        return;
      }

      // An activity that is not a FragmentActivity makes this cast throw ClassCastException, which
      // the catch below prints.
      activityRef = new WeakReference<>((FragmentActivity) activity);
      FragmentActivity act = activityRef.get();
      if (act == null) {
        return;
      }

      String url = ExtractTextUtils.extractUrl(ExtractBridgeHolder.getInstance().getDefaultName().toString());
      // The URL is skipped if it is empty, contains either host substring, or equals the current
      // user id.
      if (!TextUtils.isEmpty(url) && !url.contains("web.primary.example") && !url.contains("preview.internal.example") && !ExtractBridgeHolder.getInstance().getUserId().equals(url)) {
        loading = true;
        ExtractBridgeHolder.getInstance().setDefaultName(url);
        // Each login-state emission is turned, in order, into a lookup. Work runs on the io
        // scheduler and results arrive on the main thread, while Object::toString discards errors.
        ExtractBridgeHolder.getInstance().observeLoginState().
            concatMap(new ExtractUrlMapper(this, url)).
            subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            doFinally(new ResetFlagAction(this)).
            subscribe(new ExtractResultConsumer(this), Object::toString).isDisposed();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
