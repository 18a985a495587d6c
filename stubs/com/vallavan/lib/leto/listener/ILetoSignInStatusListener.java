// Stand-in for the Leto mini-game SDK's sign-in status callback (not served).
package com.vallavan.lib.leto.listener;

public interface ILetoSignInStatusListener {
    void onFail(String code, String message);
}
