/*
 * Starts a payment by matching the pay type in a PayResultBean to an IHuoPay implementation class
 * in the impl subpackage, loading that class by reflection and handing it the payment. init
 * creates one static instance on its first call, and getInstance returns it, or null before init
 * has run.
 */
package com.vallavan.lib.pay;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.vallavan.lib.leto.api.bean.PayResultBean;
import com.vallavan.lib.leto.api.payment.IHuoPay;
import com.vallavan.lib.leto.api.payment.IPayListener;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Keep
public class PayManager {
    public static PayManager mInstance;
    private static final String TAG = "PayManager";
    private Context mContext;
    /**
     * Each pay-type key maps to a class name relative to this package; a type missing here makes
     * startPay return false.
     */
    private static Map<String, String> payMap = new HashMap<String, String>();

    static {
        payMap.put("alipay", "impl.AliPayIml");
        payMap.put("spay", "impl.WftPayIml");
        payMap.put("payeco", "impl.EcoPayIml");
        payMap.put("heepay", "impl.HeepayPayIml");
        payMap.put("nowpay", "impl.IpaynowPayIml");
        payMap.put("zwxpay", "impl.ZwxpayIml");
        payMap.put("unionpay", "impl.UnionpayIml");
        payMap.put("jubaopay", "impl.JuBaoPayIml");
    }

    public static PayManager init(Context context) {
        LetoTrace.d(TAG, "PayManager 初始化开始....");
        // Only the first call creates the instance. Every call then overwrites mContext with the
        // application context of the context passed in.
        if (mInstance == null) {
            mInstance = new PayManager(context.getApplicationContext());
        }
        mInstance.mContext = context.getApplicationContext();

        return mInstance;
    }

    public static PayManager getInstance() {
        return mInstance;
    }

    public PayManager(Context context) {

    }

    /**
     * Returns false when no key matches the pay type; getPaytype must not be null, since equals is
     * called on it. On a match it returns true even if the class cannot be loaded, created or
     * started; such errors are printed and shown to the user as a toast. A new implementation
     * object is made on each call.
     */
    public boolean startPay(Activity activity, IPayListener payListener, float money, PayResultBean infoBean){
        Set<String> keys = payMap.keySet();
        for (String key : keys) {
            if (infoBean.getPaytype().equals(key)) {
                try {
                    // implementations live in the "impl" subpackage of this class's package
                    String qualifyName = PayManager.class.getName();
                    // "com.vallavan.lib.pay.PayManager" gives "com.vallavan.lib.pay.", so "alipay"
                    // loads "com.vallavan.lib.pay.impl.AliPayIml".
                    String packageName = qualifyName.substring(0,qualifyName.lastIndexOf(PayManager.class.getSimpleName()));
                    Class<?> clazz = Class.forName(packageName + payMap.get(key));
                    // newInstance needs a public no-argument constructor on the implementation; a
                    // class that is not an IHuoPay fails the cast and lands in the catch block.
                    IHuoPay mPay = (IHuoPay) clazz.newInstance();
                    mPay.startPay(activity, payListener, money, infoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.s(activity, "暂不支持此支付方式！");
                }
                return true;
            }
        }
        return false;
    }

}
