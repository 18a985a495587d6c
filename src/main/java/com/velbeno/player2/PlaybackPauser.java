package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.functions.Consumer;

/**
 * Pauses an android MediaPlayer and stops the progress timer, then calls every pause listener of
 * the VideoPlayer.
 */
final class PlaybackPauser implements Consumer {
  private final VideoPlayer player;

  PlaybackPauser(VideoPlayer videoPlayer) {
    player = videoPlayer;
  }

  @Override
  public final void accept(Object object) {
    VideoPlayer player = this.player;
    MediaPlayer iMediaPlayer = (MediaPlayer) object;
    iMediaPlayer.pause();
    player.progressTimer.stop();
    for (VideoPlayer.PauseListener pauseListener : player.pauseListeners.allValues()) {
      pauseListener.onPause();
    }
  }
}
