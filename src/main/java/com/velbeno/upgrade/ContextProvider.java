package com.velbeno.upgrade;

import android.app.Activity;
import android.app.Application;

/**
 * 上下文环境提供器
 */
public interface ContextProvider {

  /**
   * 获取Application
   */
  Application getApplication();

  /**
   * 获取当前Activity
   */
  Activity getActivity();

}
