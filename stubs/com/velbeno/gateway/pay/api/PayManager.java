// Stand-in for the payment gateway SDK entry (the SDK is not served): keeps its settings; no
// payment server is reachable, so nothing is ever paid.
package com.velbeno.gateway.pay.api;

public final class PayManager {
  private static final PayManager instance = new PayManager();
  private PayInitConfig config;
  private boolean testEnv;

  private PayManager() {}

  public static PayManager getInstance() {
    return instance;
  }

  public void init(PayInitConfig config) {
    this.config = config;
  }

  public void setTestEnv(boolean testEnv) {
    this.testEnv = testEnv;
  }
}
