/*
 * Static entry points that resolve string resources through the application context and forward
 * text to a replaceable ToastHandler, passing that handler's own default duration.
 */
package com.kwai.app.toast;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.velbeno.utility.AppContext;

/**
 * 吐司展示工具类 采用委托的方式提供相应的功能 由ToastHandler 接口来统一处理
 */
public final class Toaster {

    private static ToastHandler handler = new ToastDisplay();

    /**
     * 设置Toast提供者
     */
    public static void setHandler(ToastHandler toastHandler) {
        // Later calls use the new handler. Passing null makes every show call throw a
        // NullPointerException.
        handler = toastHandler;
    }

    /**
     * 短时间展示吐司，根据消息ID展示吐司
     */
    public static void showShort(@StringRes int messageId) {
        showShort(AppContext.context.getString(messageId));
    }

    /**
     * 短时间展示吐司
     */
    public static void showShort(@NonNull String content) {
        // The duration comes from the same handler, so a replacement handler defines its own
        // default.
        handler.showShort(content, handler.getShortDuration());
    }

    /**
     * 长时间展示吐司，根据消息ID展示吐司
     */
    public static void showLong(@StringRes int messageId) {
        showLong(AppContext.context.getString(messageId));
    }

    /**
     * 长时间展示吐司
     */
    public static void showLong(@NonNull String content) {
        handler.showLong(content, handler.getLongDuration());
    }
}
