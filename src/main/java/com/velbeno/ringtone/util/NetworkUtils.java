package com.velbeno.ringtone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velbeno.ringtone.Application;
import com.velbeno.ringtone.exception.AppException;

import java.io.IOException;

/**
 * Network state, and whether a failure came from the network.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        Context context = Application.getAppContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the failure, or one of its causes, is an I/O failure of the connection. An
     * AppException (an ApiException is the server's own answer) is an IOException too, but not one.
     */
    public static boolean isNetworkError(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof AppException) {
                return false;
            }
            if (t instanceof IOException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
