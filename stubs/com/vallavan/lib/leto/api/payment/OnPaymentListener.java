// Stand-in for the Leto mini-game SDK's payment callback (not served): told when a payment fails.
package com.vallavan.lib.leto.api.payment;

public interface OnPaymentListener {
    void onFailure(String code, String message);
}
