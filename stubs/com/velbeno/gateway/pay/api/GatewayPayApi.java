// Stand-in for the payment gateway's withdrawal entry (the SDK is not served). There is no
// payment server: a withdrawal is refused with a short notice and nothing is paid out.
package com.velbeno.gateway.pay.api;

import android.app.Activity;
import android.widget.Toast;

public class GatewayPayApi {
  private static final GatewayPayApi instance = new GatewayPayApi();

  GatewayPayApi() {}

  public static GatewayPayApi getInstance() {
    return instance;
  }

  public void startWithdraw(Activity activity, String url) {
    Toast.makeText(activity, "Withdrawal is not available", Toast.LENGTH_SHORT).show();
  }
}
