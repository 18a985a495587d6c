package com.velbeno.upgrade;

import android.support.annotation.UiThread;

import com.velbeno.upgrade.model.UpgradeInfo;

/**
 * 升级信息回调接口
 */
public interface UpgradeCallback {

  /**
   * 当获取升级信息回调到主线程
   * @param upgradeInfo 可能为null，表示没有获取到升级信息
   */
  @UiThread
  void onUpgradeInfo(UpgradeInfo upgradeInfo);

}
