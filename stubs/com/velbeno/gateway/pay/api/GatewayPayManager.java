// Stand-in for the payment gateway's withdrawal entry under its other name (the SDK is not
// served); behaves as GatewayPayApi.
package com.velbeno.gateway.pay.api;

public final class GatewayPayManager extends GatewayPayApi {
  private static final GatewayPayManager instance = new GatewayPayManager();

  private GatewayPayManager() {}

  public static GatewayPayManager getInstance() {
    return instance;
  }
}
