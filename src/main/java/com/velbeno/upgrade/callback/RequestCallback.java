/*
 * Receives the upgrade API's result on the UI thread, as a raw string or as an error.
 */
package com.velbeno.upgrade.callback;

import android.support.annotation.UiThread;

/**
 * 网络接口异步调用回调
 */
public interface RequestCallback {

  @UiThread
  void onSuccess(String apiResult);

  @UiThread
  void onFailure(Throwable error);

}
