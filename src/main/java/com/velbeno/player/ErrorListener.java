/*
 * Reacts to any player error by setting the video player's target state and current state to -1,
 * ignoring both error codes.
 */
package com.velbeno.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class ErrorListener implements IMediaPlayer.OnErrorListener {
  private final IjkVideoPlayer videoPlayer;


  ErrorListener(IjkVideoPlayer videoPlayer) {
    this.videoPlayer = videoPlayer;
  }

  @Override public final boolean onError(IMediaPlayer mp, int frameworkErr, int implErr) {
    videoPlayer.targetState = -1;
    videoPlayer.setState(-1);
    // Returning true reports the error as handled.
    return true;
  }
}
