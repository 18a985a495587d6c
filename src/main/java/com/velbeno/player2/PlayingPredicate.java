/*
 * Shared function for isPlaying: it checks validity first, so isPlaying is asked only of a valid
 * player, and an invalid one yields false.
 */
package com.velbeno.player2;

import io.reactivex.functions.Function;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

final class PlayingPredicate implements Function {
  static final Function INSTANCE = new PlayingPredicate();

  private PlayingPredicate() {}

  @Override
  public final Object apply(Object object) {
    IjkMediaPlayer localPlayer = (IjkMediaPlayer) object;
    return localPlayer.isMediaPlayerValid() && localPlayer.isPlaying();
  }
}
