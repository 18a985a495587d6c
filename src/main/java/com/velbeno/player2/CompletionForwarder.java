/*
 * Installed as the player's only completion listener, it passes each completion event, with the
 * same player, to every listener in the controller's completion map.
 */
package com.velbeno.player2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class CompletionForwarder implements IMediaPlayer.OnCompletionListener {
  private final MediaPlayerController owner;

  CompletionForwarder(MediaPlayerController player) {
    owner = player;
  }

  @Override
  public final void onCompletion(IMediaPlayer iMediaPlayer) {
    for (IMediaPlayer.OnCompletionListener adapter : owner.getCompletionListeners().allValues()) {
      adapter.onCompletion(iMediaPlayer);
    }
  }
}
