/*
 * Reports whether the device has a mobile or Wi-Fi connection, checking mobile first and Wi-Fi
 * only when mobile is not up.
 */
package com.solmetix.ringtone.callshow.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>network操作辅助工具</p>
 */
public class NetworkUtils2 {

    /**
     * description 判断是否连上任意网络（手机或WIFI）
     *
     * @param context 上下文
     * @return 返回标志
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        // An exception while querying a network type leaves result false for that type, so errors
        // count as not connected.
        boolean result = false;
        if (context == null) {
            return result;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return result;
        }

        try {
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                // CONNECTING counts as available too, so true does not mean traffic can flow yet.
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        if (result) {
            return result;
        }

        try {
            // Only these two network types are consulted; other transports never make the result
            // true.
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }
}
