package com.velbeno.upgrade.internal.request;

import com.velbeno.upgrade.impl.UpgradeEnvironment;
import com.velbeno.upgrade.impl.UpgradeRequester;
import com.velbeno.upgrade.network.CheckUpgradeRequestListener;

/** One upgrade check against the configured upgrade API; subclasses may filter the answer. */
public class AbstractUpgradeRequest {
  public void checkUpgrade(final CheckUpgradeRequestListener listener) {
    if (UpgradeEnvironment.upgradeApiFactory == null) {
      if (listener != null) {
        listener.onError(new IllegalStateException("no upgrade API set"));
      }
      return;
    }
    UpgradeRequester.request(info -> {
      if (listener == null) {
        return;
      }
      if (info == null) {
        listener.onError(new IllegalStateException("no upgrade info"));
      } else {
        listener.onResponse(new CheckUpgradeRequestListener.UpgradeResponse(info));
      }
    });
  }
}
