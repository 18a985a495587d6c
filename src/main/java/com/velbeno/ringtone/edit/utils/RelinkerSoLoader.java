/*
 * Lets the video editor SDK load its native libraries through ReLinker with the application
 * context, using one shared instance.
 */
package com.velbeno.ringtone.edit.utils;

import com.kwai.ksvideorendersdk.EditorSDKSoLoader;
import com.velbeno.utility.AppContext;

final class RelinkerSoLoader implements EditorSDKSoLoader.Handler {
  static final EditorSDKSoLoader.Handler instance = new RelinkerSoLoader();

  private RelinkerSoLoader() {
  }

  @Override
  public final void loadLibrary(String s) {
    com.getkeepsafe.relinker.ReLinker.loadLibrary(AppContext.context, s);
  }
}
