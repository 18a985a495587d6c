package com.velbeno.ringtone.edit.flash;

import android.app.Activity;
import android.content.Context;

import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixGuidDialog;
import com.solmetix.security.accessibilitysuper.config.AccessibilityConfig;
import com.solmetix.security.accessibilitysuper.util.AccessibilityChecker2;
import com.solmetix.security.accessibilitysuper.util.AccessibilityEnv;
import com.solmetix.security.permission.helper.PermissionHelper;
import com.solmetix.security.permission.runtime.PermissionRequest;
import com.solmetix.security.permission.runtime.PermissionRequester;
import com.velbeno.utility.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds the single shared instance and the cached guide dialog used by the permission flow.
 */
public class FlashPermissionUtil {

    /**
     * SOURCE retention: the annotation is dropped at compile time and only the int constants
     * remain.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallBackCode {
        int INVALID = -1;
        int FALSE = 0;
        int TRUE = 1;
        int CANCEL = 3;
    }

    private volatile static FlashPermissionUtil instance;
    private AutoFixGuidDialog guideDialog;

    /**
     * 获取处理权限辅助类对象
     *
     * @return FlashPermissionUtil
     */
    public static FlashPermissionUtil getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (FlashPermissionUtil.class) {
                if (instance == null) {
                    instance = new FlashPermissionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 进行权限申请
     *
     * @param context  Context
     * @param callback ResultCallback
     */
    public void requestPermission(final Context context, final ResultCallback callback) {
        // 设置自动处理的管控 id
        AccessibilityConfig.currentId = 49;
        // The same operation id is passed to the request and to the later check, so they must stay
        // in step.
        PermissionHelper.prepare();

        PermissionRequest.Callback permissionCallback = new PermissionRequest.Callback() {
            @Override
            public void onSuccess() {
                // 授权成功
                checkAndRequest(context, 49, callback);
            }

            // The three failure callbacks below only log; the ResultCallback gets no result on
            // these paths.
            @Override
            public void onSetFailed(PermissionRequest request, String[] permissions) {
                Log.d("flashperm", "onSetFailed");
            }

            @Override
            public void onFailed(PermissionRequest request, String[] permissions) {
                Log.d("flashperm", "onFailed");
                // 启动失败
            }

            @Override
            public void onGotoSettingPage(PermissionRequest request, String[] permissions) {
                Log.d("flashperm", "onGotoSettingPage");
                // 已到设置页
            }
        };
        // 调起权限申请
        PermissionRequester.request(49, (Activity) context, true, permissionCallback);
    }

    // 检测权限并申请
    private void checkAndRequest(final Context context, final int msgOpId, final ResultCallback callback) {
        // 权限已具备时直接回调 TRUE
        if (!AccessibilityChecker2.isPermissionMissing(context, msgOpId)) {
            if (callback != null) {
                callback.onResult(CallBackCode.TRUE);
            }
            return;
        }

        final AccessibilityClient.OnFinishListener listener = (result) -> onPermissionResult(callback, context, msgOpId, result);

        AutoFixGuidDialog.ActionListener actionListener = new AutoFixGuidDialog.ActionListener() {
            @Override
            public void onGotoOpen() {
                PermissionHelper.startFix(msgOpId, listener, context);
            }

            @Override
            public void onClose() {
                // 用户点击关闭
                if (callback != null) {
                    callback.onResult(CallBackCode.CANCEL);
                }
            }
        };
        // 需要手动引导时弹出引导框
        if (AccessibilityChecker2.requiresManualGuide(context, msgOpId) && !AccessibilityEnv.isAccessibilityEnv()) {
            AutoFixGuidDialog dialog = getGuideDialog(context, msgOpId);
            dialog.setActionListener(actionListener);
            dialog.show();
        } else {
            // 启动自动去打开
            PermissionHelper.startAutoFix(msgOpId, listener, context);
        }
    }

    // 权限设置页操作结果会回到此处
    private void onPermissionResult(final ResultCallback callback, final Context context,
                                    final int msgOpId, final int result) {
        // CANCEL is passed on as it is; any other result is checked again, not trusted.
        if (result == CallBackCode.CANCEL) {
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            // 判断静默成功还是失败
            boolean isOpFailed = AccessibilityChecker2.isPermissionMissing(context, msgOpId);
            if (isOpFailed) {
                // 静默失败，出引导
                showGuide(context, msgOpId, callback);
            } else {
                if (callback != null) {
                    // 成功
                    callback.onResult(CallBackCode.TRUE);
                }
            }
        }
    }

    // 创建/获取引导
    private synchronized AutoFixGuidDialog getGuideDialog(Context context, int msgOpId) {
        if (guideDialog == null) {
            guideDialog = new AutoFixGuidDialog(context, msgOpId);
        }
        return guideDialog;
    }

    // 展示引导
    private void showGuide(final Context context, final int msgOpId, final ResultCallback callback) {
        if (AccessibilityChecker2.shouldSkipGuide(context, msgOpId)) {
            return;
        }
        AccessibilityClient.OnFinishListener listener = (result) -> retryShowGuide(context, msgOpId, callback, result);

        AutoFixGuidDialog.ActionListener actionListener = new AutoFixGuidDialog.ActionListener() {
            @Override
            public void onGotoOpen() {
                PermissionHelper.startFix(msgOpId, listener, context);
            }

            @Override
            public void onClose() {
                // 用户点击关闭
                if (callback != null) {
                    callback.onResult(CallBackCode.CANCEL);
                }
            }
        };

        AutoFixGuidDialog dialog = getGuideDialog(context, msgOpId);
        dialog.setActionListener(actionListener);
        dialog.show();
    }

    // 操作结束后重新出引导
    private void retryShowGuide(final Context context, final int msgOpId,
                                final ResultCallback callback, final int result) {
        showGuide(context, msgOpId, callback);
    }

    public interface ResultCallback {
        void onResult(int result);
    }

}
