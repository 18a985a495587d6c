/*
 * Abstracts a media player so callers can drive playback, query timing and buffering, and receive
 * status changes through a listener.
 */
package com.velbeno.player;

public interface MediaPlayerControl {

  interface StatusListener {
    void onStateChanged(int status);
  }

  void start();

  void pause();

  long getDuration();

  long getCurrentPosition();

  void seekTo(int endPosition);

  float getBufferProgress();

  void setVolume(float leftVolume, float rightVolume);

  void release();

  void setStatusListener(StatusListener listener);
}
