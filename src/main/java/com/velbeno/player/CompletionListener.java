/*
 * When the player reports that playback has completed, this sets the video player's target state
 * to 31 and then its current state to 31 through setState.
 */
package com.velbeno.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class CompletionListener implements IMediaPlayer.OnCompletionListener {
  private final IjkVideoPlayer videoPlayer;


  CompletionListener(IjkVideoPlayer videoPlayer) {
    this.videoPlayer = videoPlayer;
  }

  @Override public final void onCompletion(IMediaPlayer mp) {
    videoPlayer.targetState = 31;
    videoPlayer.setState(31);
  }
}
