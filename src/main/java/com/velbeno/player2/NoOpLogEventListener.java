/*
 * Shared log listener that drops every message; OpenOnSubscribe registers it when debug or logging
 * is on.
 */
package com.velbeno.player2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class NoOpLogEventListener implements IMediaPlayer.OnLogEventListener {
  static final IMediaPlayer.OnLogEventListener INSTANCE = new NoOpLogEventListener();

  private NoOpLogEventListener() {}

  @Override
  public final void onLogEvent(IMediaPlayer iMediaPlayer, String message) {}
}
