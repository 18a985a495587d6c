/*
 * UI-thread callbacks for an upgrade run; onFinish carries a code, such as 0 after a successful
 * download.
 */
package com.velbeno.upgrade;

import android.support.annotation.UiThread;

/**
 * 升级状态回调接口
 */
public interface UpgradeStateListener {

  @UiThread
  void onRetry();

  @UiThread
  void onFinish(int status);

  @UiThread
  void onDismiss();

  @UiThread
  void onStart();

  @UiThread
  void onSuccess();

}
