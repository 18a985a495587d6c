// Stand-in for the Leto mini-game SDK's payment start (not served): there is no payment channel
// here, so nothing is paid and the host's payment listener is told the payment failed.
package com.vallavan.lib.leto.utils;

import android.content.Context;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.api.bean.CustomPayParam;
import com.vallavan.lib.leto.api.payment.OnPaymentListener;

public final class MgcPayUtil {
    private MgcPayUtil() {}

    public static void startPay(Context context, String productId, CustomPayParam param) {
        OnPaymentListener listener = Leto.getInstance().getPaymentListener();
        if (listener != null) {
            listener.onFailure("-1", "payment unavailable");
        }
    }
}
