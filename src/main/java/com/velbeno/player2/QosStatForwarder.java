/*
 * Receives the player's periodic QoS statistics as JSON and passes each report, unchanged and with
 * its player, to every listener in the controller's QoS map.
 */
package com.velbeno.player2;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class QosStatForwarder implements IMediaPlayer.OnQosStatListener {
  private final MediaPlayerController owner;

  QosStatForwarder(MediaPlayerController player) {
    owner = player;
  }

  @Override
  public final void onQosStat(IMediaPlayer iMediaPlayer, JSONObject jsonObject) {
    for (IMediaPlayer.OnQosStatListener adapter : owner.qosStatListeners.allValues()) {
      adapter.onQosStat(iMediaPlayer, jsonObject);
    }
  }
}
