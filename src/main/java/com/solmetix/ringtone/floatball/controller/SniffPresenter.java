/*
 * Drives one sniff attempt. startSniff shows the loading panel, takes the first web link from the
 * clipboard and subscribes an extraction request; the result handlers switch the panel to success
 * or failure. Depending on the service's sniff flag, extraction runs directly or only after a
 * login check, and that check can end in the login-failure view. The panel, latest model, download
 * file and saving flag are package fields shared with the consumer and action classes. cancelSniff
 * disposes the running request, and onSaveResult moves a finished download into place and reports
 * the outcome as a toast.
 */
package com.solmetix.ringtone.floatball.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.kwai.log.biz.kanas.BizLogProxy;
import com.solmetix.ringtone.floatball.extract.ExtractServiceHolder;
import com.solmetix.ringtone.floatball.ui.FloatBallPanel;
import com.solmetix.ringtone.floatball.ui.ToastManager;
import com.velbeno.gifshow.arouter.IEditModuleInfo;
import com.velbeno.ringtone.entity.OnlineExtractModel;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.utils.UrlUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 嗅探功能管理类，负责通知UI更新与文件下载
 */
public final class SniffPresenter {
  FloatBallPanel ballView;
  OnlineExtractModel extractModel;
  boolean isLoading;
  File downloadFile;
  boolean isSaving = false;
  private Disposable subscription;
  private Context context;

  public SniffPresenter(Context context) {
    this.context = context;
    this.ballView = new FloatBallPanel(context);
  }

  /**
   * Measuring with 0, 0 passes unspecified specs, giving the panel's natural size before it is
   * placed. The array holds the width, then the height.
   */
  public final int[] measureBall() {
    ballView.measure(0, 0);
    return new int[]{ballView.getMeasuredWidth(), ballView.getMeasuredHeight()};
  }

  static String extractFirstUrl(String text) {
    String url = "";
    if (!TextUtils.isEmpty(text) && (text.contains("http://") || text.contains("https://"))) {
      List<String> urlList = UrlUtils.findUrls(text);
      if (urlList.size() > 0) {
        url = urlList.get(0);
      }
    }
    return url;
  }

  /**
   * Does nothing when no request is held or the request is already disposed. The field is set to
   * null only after disposing.
   */
  public final void cancelSniff() {
    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
      subscription = null;
    }
  }

  final void onSaveResult(IEditModuleInfo moduleInfo) {
    // moveFile receives the downloaded file and the panel's audio title, and its boolean result
    // picks the success or the failure toast.
    if (moduleInfo.moveFile(downloadFile, ballView.getAudioTitle())) {
      ballView.setSaveLocalViewText("下载成功");
      ToastManager.getInstance().show("下载成功，可在【我的--本地作品】中查看");

    } else {
      ToastManager.getInstance().show("下载失败");
    }
  }

  final boolean isDownloaded() {
    // False before any file is set, after startSniff clears the field, or when the file no longer
    // exists on disk.
    return downloadFile != null && downloadFile.exists();
  }

  public final void startSniff(int requestId) {
    // Cleared first, so isDownloaded is false until a new file is set for this attempt.
    downloadFile = null;
    FloatBallPanel panel = this.ballView;
    BizLogProxy.INSTANCE.logEvent("SUSPENDED_BALL_OPEN");
    // status 2: loading panel
    panel.setCurrentStatus(2);
    // The loading and failure panels use panelHeight as their width, while the success panel uses
    // panelWidth.
    panel.setRootViewWidth(panel.panelHeight);
    panel.openLayout.setVisibility(View.GONE);
    panel.extractLayout.setVisibility(View.VISIBLE);
    panel.errorLayout.setVisibility(View.GONE);
    panel.successLayout.setVisibility(View.GONE);
    panel.animator.start();
    String clipText = ExtractServiceHolder.getInstance().getClipboardText().toString();
    String url = extractFirstUrl(clipText);
    if (TextUtils.isEmpty(url)) {
      // When the clipboard holds no link, the attempt fails at once with no network request and no
      // login error.
      showFailure(requestId, false);
    } else {
      ExtractServiceHolder.getInstance().saveUrl(url);
      // The request times out after 10 seconds, runs on the IO scheduler and delivers results on
      // the main thread. There, ExtractConsumer updates the panel for each item as a side effect.
      Observable<OnlineExtractModel> resultObservable = ExtractServiceHolder.getInstance().extract(url)
          .timeout(10, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread()).doOnNext(new ExtractConsumer(this, url, requestId));
      // With sniffing enabled, extraction starts directly, and the subscriber ignores items
      // because doOnNext already handled them.
      if (ExtractServiceHolder.getInstance().isSniffEnabled()) {
        subscription = resultObservable.subscribe(Functions.emptyConsumer(),
            new FailureConsumer(this, requestId));
      } else {
        // Otherwise the login check runs first, and SniffErrorMapper maps its errors to true or
        // false. concatMap then either fails with the login exception or switches to the
        // extraction stream.
        subscription = ExtractServiceHolder.getInstance().checkNeedLogin()
            .onErrorResumeNext(SniffErrorMapper.INSTANCE).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).concatMap(new LoginGuardFunction(resultObservable))
            .subscribe(Functions.emptyConsumer(), new LoginFailureConsumer(this, requestId));
      }
    }
  }

  final void showFailure(int requestId, boolean isLoginError) {
    // Request id 1 goes back to the open panel with nothing logged, while any other id logs the
    // failure and shows the failure panel.
    if (requestId == 1) {
      this.ballView.showOpenPanel();
    } else {
      FloatBallPanel panel = this.ballView;
      Bundle bundle = new Bundle();
      // isLogin is logged as the inverse of the login-error flag.
      bundle.putBoolean("isLogin", !isLoginError);
      BizLogProxy.INSTANCE.logEventWithParams("SUSPENDED_BALL_FAIL", bundle);
      // status 3: failed panel
      panel.setCurrentStatus(3);
      panel.setRootViewWidth(panel.panelHeight);
      panel.openLayout.setVisibility(View.GONE);
      panel.extractLayout.setVisibility(View.GONE);
      panel.errorLayout.setVisibility(View.VISIBLE);
      panel.successLayout.setVisibility(View.GONE);
      if (isLoginError) {
        // The login variant sets the message width to 178 dp and swaps the retry button and hint
        // for the login view. The plain variant uses 145 dp.
        panel.setFailedTextViewWidth(DisplayUtils.dpToPx(panel.getContext(), 178.0F));
        panel.failedTextView.setText("链接识别失败：请登录66账号后再试");
        panel.reExtractBtn.setVisibility(View.GONE);
        panel.hintView.setVisibility(View.GONE);
        panel.loginView.setVisibility(View.VISIBLE);
      } else {
        panel.setFailedTextViewWidth(DisplayUtils.dpToPx(panel.getContext(), 145.0F));
        panel.failedTextView.setText("视频链接识别失败");
        panel.reExtractBtn.setVisibility(View.VISIBLE);
        panel.hintView.setVisibility(View.VISIBLE);
        panel.loginView.setVisibility(View.GONE);
      }
    }
  }

  public interface SniffViewCallback {
    void onSave();

    void onShare();

    void onPlay();

    void onPause();

    void onCopy();

    void onCancel();

    void onClose();

    void onStart();

    void onRetry();

    void onDismiss();

    void onProgress(int currentPosition);
  }
}
