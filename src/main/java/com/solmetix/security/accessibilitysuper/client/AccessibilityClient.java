/*
 * Connects a ClientConfig and a result listener to the shared AccessibilityFixManager and starts
 * the fix flow. The constructor registers this client with the manager and initializes
 * AccessibilityAppHolder with the application context. show either starts a fix of the configured
 * type or opens the fix screen, and release drops every reference.
 */
package com.solmetix.security.accessibilitysuper.client;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.AccessibilityAppHolder;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityFixManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccessibilityClient {

    protected Context context;
    private ClientConfig config;
    private AccessibilityFixManager uiManager;
    private OnFinishListener listener = null;
    private static final String TAG = "AccessibilityClient";

    /**
     * 客户端结果接口
     */
    public interface OnFinishListener {
        /**
         * 回调
         *
         * @param result
         */
        void onFinish(@AccessibilityResult int result);
    }

    /**
     * 提供外部注册监听器的方法
     *
     * @param listener
     */
    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public OnFinishListener getListener() {
        return listener;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public AccessibilityClient(Context context, ClientConfig config) {
        this.context = context;
        this.config = config;
        // Shared manager instance; setClient gives it a reference back to this client.
        uiManager = AccessibilityFixManager.getInstance(context);
        uiManager.setClient(this);

        // 初始化工具数据
        AccessibilityAppHolder.getInstance().init(context.getApplicationContext());
    }

    /**
     * 显示页面
     *
     * @param listener 监听器
     */
    public void show(final OnFinishListener listener) {
        // After release, uiManager is null, so show does nothing.
        if (uiManager == null) {
            return;
        }
        // Replaces any listener set earlier through setListener.
        this.listener = listener;
        if (uiManager.isEnabled()) {
            // Fix type 1 is used when no config was supplied.
            int fixType = 1;
            if (config != null) {
                fixType = config.getFixType();
            }
            uiManager.startFix(context, fixType);
        } else {
            // When the manager is not enabled, the fix screen is opened with argument 1 instead of
            // starting a fix.
            AccessibilityFixManager.getInstance(context).openFix(1);
        }
    }

    public ClientConfig getConfig() {
        return config;
    }

    /**
     * 销毁 释放资源
     */
    public void release() {
        // Every field is cleared, so show returns immediately from now on.
        listener = null;
        uiManager = null;
        context = null;
        config = null;
    }

    /**
     * 结果
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessibilityResult {
    }
}
