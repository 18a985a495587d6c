/*
 * Base holder whose three hooks do nothing until a subclass overrides them.
 */
package com.kwai.player.debuginfo;

public class DebugInfoHolder {
  void setDebugInfoVisible(boolean debugInfoVisible) {}
  void resetDisplay() {}
  void selectTab(int position) {}
}
