package com.velbeno.upgrade.internal;

import com.velbeno.upgrade.internal.request.AbstractUpgradeRequest;
import com.velbeno.upgrade.network.UpgradeRequestFactory;

/** Where upgrade checks get their request from; the plain request unless a factory is set. */
public final class UpgradeNetwork {
  private static UpgradeRequestFactory factory;

  private UpgradeNetwork() {}

  public static void setFactory(UpgradeRequestFactory requestFactory) {
    factory = requestFactory;
  }

  public static AbstractUpgradeRequest newRequest() {
    return factory != null ? factory.create() : new AbstractUpgradeRequest();
  }
}
