/*
 * Drives a floating link-extraction panel. It takes the first http(s) URL from the clipboard text
 * and runs an extraction through ExtractServiceHolder on an IO thread with a 60-second timeout.
 * The outcome is shown on an ExtractLinkView on the main thread. When sniffing is off, a login
 * check runs first, and a login error ends in a failed state that asks the user to log in. The
 * loaded model is kept for the later audio-save and picture-save actions, which call a module
 * looked up through ARouter. The extracted audio file is cached, so saving again skips a second
 * extraction.
 */
package com.solmetix.ringtone.floatball.manager;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kwai.app.common.utils.UrlExtractor;
import com.kwai.log.biz.kanas.ContentEncoder;
import com.solmetix.ringtone.floatball.extract.ExtractServiceHolder;
import com.solmetix.ringtone.floatball.exception.SniffNeedLoginException;
import com.solmetix.ringtone.floatball.ui.ExtractLinkView;
import com.solmetix.ringtone.floatball.ui.ToastManager;
import com.velbeno.gifshow.arouter.IEditModuleInfo;
import com.velbeno.ringtone.entity.OnlineExtractModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExtractLinkManager {

  /**
   * Status values come from the view through getCurrentStatus.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ExtractStatus {
     int PAUSE = 1;
     int EXTRACTING = 2;
     int FAILED = 3;
     int SUCCESSFUL = 4;
  }

  /**
   * Records where an extraction was started. On failure, updateStatus sends a float-ball start
   * back to idle, and every other source gets the failed state.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ScanFrom {

     int ON_FLOAT_BALL_CLICKED = 1;
     int ON_START_CLICKED = 2;
     int ON_RE_EXTRACT_CLICKED = 3;
  }

  public interface ExtractLinkListener {
    void onPositionChanged();

    void onClose();

    void onHide();

    void onReExtract();

    void onCancelExtract();

    void onStopExtract();

    void onDownloadClick();

    void onLoginClick();

    void onLoginConfirmed(int oldY);

    void onExtractAudio();

    void onSaveImages();

    void onOpenOnlineExtract();
  }

  /**
   * Lets show and hide reach the view only when the visibility actually changes.
   */
  private boolean shown;
  /**
   * Set while an audio file is being extracted. extractAudio returns early while it is true, so
   * repeated taps don't start parallel extractions.
   */
  private boolean extracting = false;
  private Context context;
  private ExtractLinkView linkView;
  /**
   * The last model delivered by onModelLoaded. Audio and picture saves read it, and it stays null
   * until an extraction has produced one.
   */
  private OnlineExtractModel extractModel;
  /**
   * Cleared at each startExtract so that a file from an earlier link is never saved for a new one.
   */
  private File audioFile;
  /**
   * The only tracked subscription. cancelExtract disposes it.
   */
  private Disposable extractDisposable;

  public ExtractLinkManager(Context context) {
    this.context = context;
    linkView = new ExtractLinkView(context);
  }

  public void show(boolean dark, Point point) {
    if (shown) {
      return;
    }
    shown = true;
    linkView.show(dark, point);
  }

  public void hide() {
    if (!shown) {
      return;
    }
    shown = false;
    linkView.hide();
  }

  public boolean isShown() {
    return shown;
  }

  /**
   * A measure spec of 0 means UNSPECIFIED mode with size 0, so the view reports its preferred
   * size. The result is {width, height}.
   */
  public int[] measureViewSize() {
    linkView.measure(0, 0);
    return new int[]{
        linkView.getMeasuredWidth(),
        linkView.getMeasuredHeight(),
    };
  }

  public void setListener(ExtractLinkListener listener) {
    linkView.setListener(listener);
  }

  private String extractFirstUrl(String clipData) {
    String url = "";
    if (!TextUtils.isEmpty(clipData) && (clipData.contains("http://") || clipData.contains("https://"))) {
      List<String> urlList = UrlExtractor.extractUrls(clipData);
      if (urlList != null && urlList.size() > 0) {
        url = urlList.get(0);
      }
    }
    return url;
  }

  public @ExtractStatus int getCurrentStatus() {
    return linkView.getCurrentStatus();
  }

  /**
   * Disposes the running extraction first, so a late result cannot replace the idle view.
   */
  public void reset() {
    cancelExtract();
    linkView.showIdleState();
  }

  /**
   * The field is nulled only when the subscription was still live; an already disposed one is left
   * in place.
   */
  public void cancelExtract() {
    if (extractDisposable != null && !extractDisposable.isDisposed()) {
      extractDisposable.dispose();
      extractDisposable = null;
    }
  }

  /**
   * A cached file that still exists on disk is moved at once. Otherwise a new extraction runs. Its
   * doFinally fires on success, error or dispose, so the loading indicator always clears, but the
   * save only happens when a file was stored.
   */
  public void extractAudio() {
    if (extracting) {
      return;
    }
    IEditModuleInfo infoPlugin = (IEditModuleInfo) ARouter.getInstance().build("/edit/inject/extract").navigation();
    if (hasAudioFile()) {
      saveLocal(infoPlugin);
      return;
    }

    linkView.setSaveLocalLoading(true);
    extractAudioFile().doFinally(() -> onExtractFinished(infoPlugin)).subscribe(Functions.emptyConsumer(), Throwable::printStackTrace).isDisposed();
  }

  private void onExtractFinished(IEditModuleInfo infoPlugin) throws Exception {
    linkView.setSaveLocalLoading(false);
    if (hasAudioFile()) {
      saveLocal(infoPlugin);
    }
  }

  /**
   * Passes extractModel as it is. The loading indicator stays until the save stream terminates,
   * and an error or a completion each shows its own toast.
   */
  public void saveImages() {
    IEditModuleInfo infoPlugin = (IEditModuleInfo) ARouter.getInstance().build("/edit/inject/extract").navigation();
    linkView.setSavePicturesLoading(true);
    infoPlugin.savePictures(extractModel).doFinally(() -> onSaveImagesFinished()).subscribe(Functions.emptyConsumer(),
        (throwable) -> showSaveImagesFailed(throwable),
        () -> showSaveImagesSuccess()).isDisposed();
  }

  private void onSaveImagesFinished() throws Exception {
    linkView.setSavePicturesLoading(false);
  }

  private static void showSaveImagesFailed(Throwable throwable) throws Exception {
    ToastManager.getInstance().show("保存图集失败");
  }

  private static void showSaveImagesSuccess() throws Exception {
    ToastManager.getInstance().show("保存图集成功");
  }

  /**
   * If the user is already logged in, the listener gets the panel's current Y so the panel can be
   * restored at the same height. Otherwise the login screen is opened.
   */
  public void confirmLogin() {
    IEditModuleInfo infoPlugin = (IEditModuleInfo) ARouter.getInstance().build("/edit/inject/extract").navigation();
    if (infoPlugin.isLogin()) {
      ToastManager.getInstance().show("您已经登陆~");
      ExtractLinkListener linkViewListener = linkView.getLinkViewListener();
      if (linkViewListener != null) {
        linkViewListener.onLoginConfirmed(linkView.getPositionY());
      }
    } else {
      infoPlugin.openLogin();
    }
  }

  public int getPositionY() {
    return linkView.getPositionY();
  }

  /**
   * Moves the cached audio under the title shown in the view. The view's button text changes only
   * on success.
   */
  private void saveLocal(IEditModuleInfo infoPlugin) {
    if (infoPlugin.moveFile(audioFile, linkView.getAudioTitle())) {
      linkView.setSaveLocalViewText("下载成功");
      ToastManager.getInstance().show("下载成功，可在【我的--本地作品】中查看");
    } else {
      ToastManager.getInstance().show("下载失败");
    }
  }

  /**
   * Uses the same clipboard rule as startExtract, so "" is passed when the clipboard holds no
   * link.
   */
  public void openOnlineExtract() {
    IEditModuleInfo infoPlugin = (IEditModuleInfo) ARouter.getInstance().build("/edit/inject/extract").navigation();
    String extractLink = extractFirstUrl(ExtractServiceHolder.getInstance().getClipboardText().toString());
    infoPlugin.openOnlineExtractFragment(extractLink);
  }

  public void openLocalHistoryPage() {
    IEditModuleInfo infoPlugin = (IEditModuleInfo) ARouter.getInstance().build("/edit/inject/extract").navigation();
    infoPlugin.openLocalHistory();
  }

  public void openAppHome2() {
    IEditModuleInfo infoPlugin = (IEditModuleInfo) ARouter.getInstance().build("/edit/inject/extract").navigation();
    infoPlugin.openAppHome();
  }

  /**
   * 是否有已解析到的音频文件
   */
  private boolean hasAudioFile() {
    return audioFile != null && audioFile.exists();
  }

  /**
   * The extracting state is shown before the clipboard is parsed, so even a clipboard without a
   * link passes through it before updateStatus.
   */
  public void startExtract(@ScanFrom int scanFrom) {
    audioFile = null;
    linkView.showExtractingState();
    String extractLink = extractFirstUrl(ExtractServiceHolder.getInstance().getClipboardText().toString());
    if (TextUtils.isEmpty(extractLink)) {
      updateStatus(scanFrom, false);
    } else {
      extractFromUrl(extractLink, scanFrom);
    }
  }

  private void extractFromUrl(String fromPage, @ScanFrom int scanFrom) {
    // The URL is saved before extraction starts.
    ExtractServiceHolder.getInstance().saveUrl(fromPage);
    // This pipeline is cold: nothing runs until one of the branches below subscribes. doOnNext
    // follows observeOn, so onModelLoaded runs on the main thread. A timeout after 60 seconds
    // arrives as an error.
    Observable ob = ExtractServiceHolder.getInstance().extract(fromPage)
        .timeout(60, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(extractModel -> onModelLoaded(fromPage, scanFrom, extractModel));
    // In the sniff branch, every error, a timeout included, ends with needLogin false.
    if (ExtractServiceHolder.getInstance().isSniffEnabled()) {
      extractDisposable = ob.subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) throwable -> onExtractError(scanFrom, throwable));
    } else {
      // check the permission first; a login error stops the extraction
      extractDisposable = ExtractServiceHolder.getInstance().checkNeedLogin()
          .onErrorResumeNext(throwable -> checkNeedLogin(throwable))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .concatMap(needLogin -> continueUnlessLoginNeeded(ob, needLogin))
          .subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) throwable -> onExtractFailed(scanFrom, throwable));
    }
  }

  /**
   * A model with an empty internal URL is shown as a result; a non-empty one is handled like a
   * failure. The picture flag needs a non-null, non-empty list. Title, author and link are encoded
   * with ContentEncoder, while the video and audio URLs are passed raw.
   */
  private void onModelLoaded(String link, @ScanFrom int scanFrom, OnlineExtractModel extractModel) throws Exception {
    this.extractModel = extractModel;
    if (TextUtils.isEmpty(this.extractModel.getInternalUrl())) {
      Bundle params = new Bundle();
      params.putString("extractLinkUrl", ContentEncoder.encode(link));
      params.putString("title", ContentEncoder.encode(this.extractModel.getTitle()));
      params.putString("authorName", ContentEncoder.encode(this.extractModel.getAuthorName()));
      params.putString("videoUrl", this.extractModel.getVideoUrl());
      params.putString("audioUrl", this.extractModel.getAudioUrl());
      linkView.showExtractResult(hasMedia(this.extractModel),
          this.extractModel.getPictures() != null && this.extractModel.getPictures().size() > 0,
          getSourceDescription(this.extractModel),
          params);
    } else {
      updateStatus(scanFrom, false);
    }
  }

  private void onExtractError(@ScanFrom int scanFrom, Throwable throwable) throws Exception {
     updateStatus(scanFrom, false);
  }

  /**
   * Turns a failed login check into a value: a login error gives true, and any other error gives
   * false, so extraction goes on.
   */
  private static ObservableSource checkNeedLogin(Throwable throwable) throws Exception {
    if (ExtractServiceHolder.getInstance().isLoginError(throwable)) {
      return Observable.just(true);
    } else {
      return Observable.just(false);
    }
  }

  /**
   * A throw inside concatMap becomes onError, so onExtractFailed gets the SniffNeedLoginException
   * and asks for login. Errors from ob itself reach the same handler and give needLogin false.
   */
  private static ObservableSource continueUnlessLoginNeeded(Observable ob, Boolean needLogin) throws Exception {
    if (needLogin) {
      throw new SniffNeedLoginException();
    }
    return ob;
  }

  private void onExtractFailed(@ScanFrom int scanFrom, Throwable throwable) throws Exception {
    updateStatus(scanFrom, throwable instanceof SniffNeedLoginException);
  }

  /**
   * True when either the audio URL or the video URL is non-empty; a null model gives false.
   */
  private boolean hasMedia(OnlineExtractModel extractModel) {
    if (extractModel == null) {
      return false;
    }
    if (!TextUtils.isEmpty(extractModel.getAudioUrl()) || !TextUtils.isEmpty(extractModel.getVideoUrl())) {
      return true;
    }
    return false;
  }

  /**
   * The author name is preferred over the title. A name longer than 7 characters keeps its first 7
   * plus "...", so a 10-character name shows 7 characters followed by "...". If both are empty, a
   * fixed default text is returned.
   */
  private String getSourceDescription(OnlineExtractModel extractModel) {
    if (extractModel == null) {
      return "";
    }
    String authorName = extractModel.getAuthorName();
    if (!TextUtils.isEmpty(authorName)) {
      return "「" + (authorName.length() > 7 ? (authorName.substring(0, 7) + "...") : authorName) + "」的视频配乐";
    }

    String title = extractModel.getTitle();
    if (!TextUtils.isEmpty(title)) {
      return "「" + (title.length() > 7 ? (title.substring(0, 7) + "...") : title) + "」的视频配乐";
    }
    return "当前视频配乐";
  }

  private void updateStatus(@ExtractLinkManager.ScanFrom int scanFrom, boolean needLogin) {
    if (scanFrom == ExtractLinkManager.ScanFrom.ON_FLOAT_BALL_CLICKED) {
      linkView.showIdleState();
    } else {
      linkView.showFailedState(needLogin);
    }
  }

  /**
   * extracting is set as soon as this is called, before subscription. audioFile is stored only on
   * completion, so an error leaves it unchanged, and doFinally clears the flag on every ending.
   */
  private Observable<File> extractAudioFile() {
    extracting = true;
    IEditModuleInfo infoPlugin = (IEditModuleInfo) ARouter.getInstance().build("/edit/inject/extract").navigation();
    return infoPlugin.extractAudioFile(extractModel)
        .doOnComplete(() -> storeAudioFile(infoPlugin))
        .doFinally(() -> clearExtracting());
  }

  private void storeAudioFile(IEditModuleInfo infoPlugin) throws Exception {
    audioFile = infoPlugin.getAudioFile();
  }

  private void clearExtracting() throws Exception {
    extracting = false;
  }
}
