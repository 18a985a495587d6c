/*
 * Wraps one player's teardown as a Runnable that resets the player and then releases it.
 */
package com.velbeno.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class ReleaseTask implements Runnable {
  private final IMediaPlayer player;

  ReleaseTask(IMediaPlayer player) {
    this.player = player;
  }

  @Override public final void run() {
    player.reset();
    player.release();
  }
}
