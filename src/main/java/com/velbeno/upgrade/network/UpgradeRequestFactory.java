package com.velbeno.upgrade.network;

import com.velbeno.upgrade.internal.request.AbstractUpgradeRequest;

/** Makes the request each upgrade check sends. */
public interface UpgradeRequestFactory {
  AbstractUpgradeRequest create();
}
