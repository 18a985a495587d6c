package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.functions.Consumer;

/**
 * Starts an android MediaPlayer and the progress timer, then notifies every start listener of the
 * VideoPlayer.
 */
final class PlaybackStarter implements Consumer {
  private final VideoPlayer controller;

  PlaybackStarter(VideoPlayer videoPlayer) {
    controller = videoPlayer;
  }

  @Override
  public final void accept(Object object) {
    VideoPlayer controller = this.controller;
    MediaPlayer localPlayer = (MediaPlayer) object;
    localPlayer.start();
    controller.progressTimer.start();
    for (VideoPlayer.StartListener listener : controller.startListeners.allValues()) {
      listener.onStart();
    }
  }
}
