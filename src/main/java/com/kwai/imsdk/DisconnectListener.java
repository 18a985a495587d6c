/*
 * Single-method callback registered through IMManager.addDisconnectListener for connection loss.
 */
package com.kwai.imsdk;

public interface DisconnectListener {

    /**
     * 长连断开回调
     */
    void onReady();
}
