/*
 * Log event listener on the player that hands each log message, together with the player that
 * produced it, to every listener in the controller's log event map.
 */
package com.velbeno.player2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class LogEventForwarder implements IMediaPlayer.OnLogEventListener {
  private final MediaPlayerController owner;

  LogEventForwarder(MediaPlayerController player) {
    owner = player;
  }

  @Override
  public final void onLogEvent(IMediaPlayer iMediaPlayer, String string) {
    for (IMediaPlayer.OnLogEventListener adapter : owner.logEventListeners.allValues()) {
      adapter.onLogEvent(iMediaPlayer, string);
    }
  }
}
