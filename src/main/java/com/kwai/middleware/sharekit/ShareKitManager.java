/*
 * Sends custom stat events under the event name sharekit through the Azeroth stat logger, from a
 * lazily created singleton. reportEvent packs name and value strings into a JSON object and passes
 * it to sendStatEvent.
 */
package com.kwai.middleware.sharekit;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.JsonObject;
import com.kwai.middleware.azeroth.AzerothContext;
import com.kwai.middleware.azeroth.utils.Checks;
import com.kwai.middleware.azeroth.logger.CommonParams;
import com.kwai.middleware.azeroth.logger.CustomStatEvent;

public final class ShareKitManager {

  private static final class SingletonHolder {
    private static final ShareKitManager INSTANCE = new ShareKitManager();
  }

  public static ShareKitManager getInstance() {
    return ShareKitManager.SingletonHolder.INSTANCE;
  }

  private ShareKitManager() {
  }

  private CommonParams newStatBuilder() {
    return CommonParams.newBuilder()
        .setEventName("sharekit")
        .build();
  }

  public void reportEvent(String key, String... valuePairs) {
    // Arguments alternate between name and value, so ("a", "1", "b", "2") becomes
    // {"a":"1","b":"2"}; an odd count fails the check.
    Checks.checkArgument((valuePairs.length & 1) == 0, "valuePairs must be a multiple of 2");
    JsonObject value = new JsonObject();
    for (int i = 0; i < valuePairs.length - 1; i += 2) {
      value.addProperty(valuePairs[i], valuePairs[i + 1]);
    }
    sendStatEvent(key, value.toString());
  }

  public void sendStatEvent(@NonNull String key, @NonNull String value) {
    // Logging exceptions are swallowed so that reporting never breaks the caller. When Azeroth is
    // in debug mode, the event is also written to logcat.
    try {
      AzerothContext.getInstance().getStatLogger().logCustomStatEvent(CustomStatEvent.newBuilder()
              .setCommonParams(newStatBuilder())
              .setKey(key)
              .setValue(value)
              .build()
      );
    } catch (Exception e) {
    }

    if (AzerothContext.getInstance().isDebug()) {
      Log.e("ShareKitManager", "addCustomStatEvent key: " + key + " , value: " + value);
    }
  }
}
