/*
 * Host hooks for registering a channel token with a reply callback, for being told when a message
 * arrives, and for learning how it was finally handled, given as a result string.
 */
package com.velbeno.gifshow.push.api;

import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.model.PushMessageData;
import com.velbeno.gifshow.push.model.PushRegisterResponse;

public interface PushListener {
  interface RegisterCallback {
    void onRegistered(PushRegisterResponse response);
  }

  void register(PushChannel channel, String token, RegisterCallback callback);

  void onMessageReceived(PushChannel channel, PushMessageData pushMessageData);

  void onMessageHandled(PushChannel channel, PushMessageData pushMessageData, String result);
}
