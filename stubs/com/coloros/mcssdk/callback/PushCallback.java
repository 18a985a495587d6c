// Stand-in for the OPPO (ColorOS) push callback (not served).
package com.coloros.mcssdk.callback;

public interface PushCallback {
  void onRegister(int code, String registerId);
}
