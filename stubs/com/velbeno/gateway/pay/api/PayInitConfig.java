// Stand-in for the payment gateway SDK's settings (the SDK is not served).
package com.velbeno.gateway.pay.api;

public final class PayInitConfig {
  final String serverHost;
  final PayCallback callback;
  final boolean debug;

  private PayInitConfig(Builder builder) {
    serverHost = builder.serverHost;
    callback = builder.callback;
    debug = builder.debug;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private String serverHost;
    private PayCallback callback;
    private boolean debug;

    public Builder setServerHost(String host) {
      serverHost = host;
      return this;
    }

    public Builder setCallback(PayCallback callback) {
      this.callback = callback;
      return this;
    }

    public Builder setCommonParams(Object commonParams) {
      return this;
    }

    public Builder setDebug(boolean debug) {
      this.debug = debug;
      return this;
    }

    public PayInitConfig build() {
      return new PayInitConfig(this);
    }
  }
}
