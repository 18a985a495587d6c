/*
 * One shared listener that discards every video size change, including the sample aspect ratio;
 * the private constructor leaves INSTANCE as the only object.
 */
package com.velbeno.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class NoOpVideoSizeListener implements IMediaPlayer.OnVideoSizeChangedListener {
  static final IMediaPlayer.OnVideoSizeChangedListener INSTANCE = new NoOpVideoSizeListener();


  private NoOpVideoSizeListener() {
  }

  @Override public final void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
      int sar_num, int sar_den) {
  }
}
