/*
 * Shares content from a ShareDataSource to QQ or Qzone through the Tencent SDK. Each share first
 * checks that the QQ package is installed and that its version is new enough, and otherwise shows
 * a toast and stops. The title, description, link and file are fetched on the io scheduler and
 * combined into a ShareInfo. That ShareInfo goes on the main thread to ShareDispatchConsumer,
 * which reads this helper's tencent, activity and listener fields to make the SDK call. The one
 * ShareUiListener built in the constructor reports every result as a toast.
 */
package com.velbeno.ringtone.share.channel;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.kwai.app.toast.Toaster;
import com.velbeno.ringtone.share.content.ShareDataSource;
import com.velbeno.ringtone.rxfunctions.NoOpConsumer;

import io.reactivex.Observable;

public final class QqShareHelper {

  private ShareDataSource shareSource;

  /**
   * Package-private so that ShareDispatchConsumer can pass it to the SDK; the same holds for
   * tencent and listener.
   */
  FragmentActivity activity;

  Tencent tencent;

  IUiListener listener;

  public QqShareHelper(FragmentActivity activity, ShareDataSource source) {
    this.activity = activity;
    this.shareSource = source;

    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
    listener = new ShareUiListener();
  }

  // Share type 1 goes to QQ, 0 goes to Qzone.
  public final void shareToQq() {
    this.share(1);
  }

  public final void shareToQzone() {
    this.share(0);
  }

  private void share(final int shareType) {
    if (!this.isQqInstalled()) {
      Toaster.showShort("未检测到QQ");
    } else if (!this.isQqVersionSupported()) {
      Toaster.showShort("您当前的版本不支持");
    } else {
      // zip waits for one value from each of the four sources. If any source fails,
      // ShareErrorConsumer shows a toast and nothing is shared; otherwise the shareType given here
      // picks QQ or Qzone inside ShareDispatchConsumer.
      Observable.zip(this.shareSource.getTitle(), this.shareSource.getDescription(), this.shareSource.getShareUrl(), this.shareSource.getFile(), ShareParamsFactory.INSTANCE).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new ShareDispatchConsumer(this, shareType)).subscribe(NoOpConsumer.INSTANCE, ShareErrorConsumer.INSTANCE);
    }
  }

  // A picture alone (req_type 5, image): QQ takes the local file.
  public final void sharePicture() {
    if (!this.isQqInstalled()) {
      Toaster.showShort("未检测到QQ");
    } else if (!this.isQqVersionSupported()) {
      Toaster.showShort("您当前的版本不支持");
    } else {
      this.shareSource.getFile().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(file -> {
        android.os.Bundle params = new android.os.Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", file.getAbsolutePath());
        tencent.shareToQQ(activity, params, listener);
      }).subscribe(NoOpConsumer.INSTANCE, ShareErrorConsumer.INSTANCE);
    }
  }

  /**
   * Installed means the package manager knows the QQ package; a NameNotFoundException leaves info
   * null, so the result is false.
   */
  private boolean isQqInstalled() {
    PackageManager manager = activity.getPackageManager();
    PackageInfo info = null;

    try {
      info = manager.getPackageInfo("com.tencent.mobileqq", 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return info != null;
  }

  private boolean isQqVersionSupported() {
    try {
      PackageManager manager = activity.getPackageManager();
      PackageInfo info = null;

      try {
        info = manager.getPackageInfo("com.tencent.mobileqq", 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      if (info != null) {
        String versionName = info.versionName;
        try {
          String[] arr = versionName.split("\\.");
          // Needs a major version above 4, or a major of 4 with a minor above 0: 4.1.0 passes,
          // 4.0.9 and 3.9 fail, and 5 passes without reading a minor part. A bare 4, or a
          // non-numeric part, throws, and the catch returns false.
          return Integer.parseInt(arr[0]) > 4 || Integer.parseInt(arr[0]) == 4 && Integer.parseInt(arr[1]) > 0;
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        }
      }

      return false;
    } catch (Throwable e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Turns the SDK's completion, error and cancel callbacks into toasts; an error shows the SDK's
   * own message.
   */
  private final class ShareUiListener implements IUiListener {
    @Override
    public final void onComplete(Object o) {
      Toaster.showShort("分享成功");
    }

    @Override
    public final void onError(UiError uiError) {
      Toaster.showShort(uiError.errorMessage);
    }

    @Override
    public final void onCancel() {
      Toaster.showShort("分享取消");
    }
  }
}
