/*
 * Defines the contract between an upgrade dialog view and the code that drives it. createView
 * hands the view a DialogListener, which the view calls for download, later, close and install
 * actions. bind pushes the UpgradeInfo and a state number into the view. ProgressListener objects
 * that the view registers through addProgressListener receive the download progress and the final
 * result.
 */
package com.velbeno.upgrade;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;

import com.velbeno.upgrade.model.UpgradeInfo;

/**
 * 升级弹窗
 */
public interface UpgradeDialog {

  /**
   * 创建对话框的界面
   */
  @UiThread
  View createView(@NonNull Activity activity, @NonNull LayoutInflater inflater,
      @NonNull UpgradeDialog.DialogListener dialogListener);

  /**
   * 绑定升级数据
   */
  @UiThread
  void bind(@NonNull UpgradeInfo upgradeInfo, int state);

  @UiThread
  void show();

  @UiThread
  void dismiss();

  @UiThread
  void release();

  /**
   * 下载进度监听
   */
  interface ProgressListener {
    @UiThread
    void onProgress(int progress);

    @UiThread
    void onResult(boolean success);
  }

  /**
   * 升级弹窗的事件监听
   */
  interface DialogListener {
    /**
     * 监听下载过程的进度
     */
    @UiThread
    void addProgressListener(UpgradeDialog.ProgressListener listener);

    /**
     * UpgradeDialogImpl removes only the first matching entry from its list, so a listener added
     * twice must be removed twice.
     */
    @UiThread
    void removeProgressListener(UpgradeDialog.ProgressListener listener);

    /**
     * 开始下载APK文件
     */
    @UiThread
    void startDownload();

    /**
     * 稍后点击处理
     */
    @UiThread
    void onLaterClick();

    /**
     * 关闭点击处理
     */
    @UiThread
    void onCloseRequest();

    /**
     * 安装应用升级包
     */
    @UiThread
    void installApk();
  }

}
