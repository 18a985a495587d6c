// Stand-in for the payment gateway SDK entry (the SDK is not served): no payment server is
// reachable, so the settings are accepted and nothing is ever paid.
package com.velbeno.gateway.pay.api;

public final class PayManager {
  private static final PayManager instance = new PayManager();

  private PayManager() {}

  public static PayManager getInstance() {
    return instance;
  }

  public void init(PayInitConfig config) {}

  public void setTestEnv(boolean testEnv) {}
}
