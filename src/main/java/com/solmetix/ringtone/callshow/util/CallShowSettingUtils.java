/*
 * Turns on the call show for one media item in three stages: runtime permissions, then
 * accessibility, then saving the chosen paths. applyCallShow starts the permission request, and
 * its success branch hands over to applyWithAccessibility. That step either applies at once, shows
 * the guide dialog, or asks for accessibility. Finish listeners route back through
 * onAccessibilityResult and showGuideAndApply until applyRingtone writes the settings. Outcomes
 * reach the caller as CallBackCode values through an optional ResultCallback. The singleton keeps
 * one cached guide dialog that both dialog steps share.
 */
package com.solmetix.ringtone.callshow.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntDef;

import com.solmetix.ringtone.callshow.CallShowApp;
import com.solmetix.ringtone.callshow.enity.MediaDetailBean;
import com.solmetix.ringtone.callshow.common.CallShowStorage;
import com.solmetix.ringtone.callshow.keepalive.KeepAliveHelper;
import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixGuidDialog;
import com.solmetix.security.accessibilitysuper.config.AccessibilityConfig;
import com.solmetix.security.accessibilitysuper.util.AccessibilityChecker2;
import com.solmetix.security.accessibilitysuper.util.AccessibilityEnv;
import com.solmetix.security.permission.helper.PermissionHelper;
import com.solmetix.security.permission.runtime.PermissionRequester;
import com.solmetix.security.permission.runtime.PermissionRequest;
import com.velbeno.utility.Log;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CallShowSettingUtils {

    /**
     * IntDef with SOURCE retention limits what may be passed to ResultCallback.onResult at compile
     * time only; nothing of it is kept at runtime.
     */
    @IntDef({CallBackCode.TRUE, CallBackCode.FALSE, CallBackCode.CANCEL, CallBackCode.INVALID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallBackCode {
        int INVALID = -1; //无效，功能不可用
        int FALSE = 0; //失败
        int TRUE = 1; //成功
        int CANCEL = 3; //取消
    }

    private static volatile CallShowSettingUtils instance;

    /**
     * Double-checked locking: the volatile field lets the first null check skip the lock once the
     * instance is set, while the inner check stops two threads from each building one.
     */
    public static CallShowSettingUtils getInstance() {
        if (instance == null) {
            synchronized (CallShowSettingUtils.class) {
                if (instance == null) {
                    instance = new CallShowSettingUtils();
                }
            }
        }
        return instance;
    }

    public interface ResultCallback {
        void onResult(@CallBackCode int resultCode);
    }


    /**
     * 用一个公共的流程控制设置来电秀
     *
     * @param context
     *         context
     * @param bean
     *         数据.设置时需要的相关路径的配置
     * @param withVoice
     *         设置时是否设置对应的铃声的flag,true,同时设置
     * @param callback
     *         结果回调
     */
    public void applyCallShow(Context context, MediaDetailBean bean, boolean withVoice, ResultCallback callback) {


        // The same id 40 is stored in the global config and passed to both the permission request
        // and the accessibility step, so all three must change together. context must be an
        // Activity, because it is cast for the request; any other Context throws
        // ClassCastException.
        AccessibilityConfig.currentId = 40;
        /* 先检测手机权限状况 . 权限通过后 ->进行无障碍授权*/
        /*******************************下方设置来电秀****************************************/
        PermissionHelper.prepare();
        PermissionRequest.Callback permissionCallback = new PermissionRequest.Callback() {
            @Override
            public void onSuccess() {/* 已经授权*/
                // Only this branch continues the flow; the other branches end it.
                KeepAliveHelper.restart();
                applyWithAccessibility(context, 40, bean, withVoice, callback);
            }

            @Override
            public void onSetFailed(PermissionRequest task, String[] permissions) { /* 修改失败*/
                Log.d("zhangsan", "onSetFailed");
            }

            // A failure restarts keep-alive just as success does and reports FALSE. The callback
            // is not called from onSetFailed, so the caller gets no result on that path.
            @Override
            public void onFailed(PermissionRequest task, String[] permissions) { /* 授权失败*/
                KeepAliveHelper.restart();
                Log.d("zhangsan", "onFailed");
                if (callback != null) {
                    callback.onResult(CallBackCode.FALSE);
                }
            }

            @Override
            public void onGotoSettingPage(PermissionRequest task, String[] permissions) { /* 去设置页面*/
                Log.d("zhangsan", "onGotoSettingPage");
                if (callback != null) {
                    callback.onResult(CallBackCode.FALSE);
                }
            }
        };

        /* PermissionCallback：权限授权结果回调；true：需要自动修改的服务*/
        PermissionRequester.request(40, (Activity) context, true, permissionCallback);
    }

    /**
     * Called only after permissions are granted. It chooses between applying directly, the
     * first-request guide dialog, or a direct accessibility request.
     */
    private void applyWithAccessibility(Context context, int id, MediaDetailBean bean, boolean withVoice, ResultCallback callback) {
        /* 不需要无障碍授权时直接设置来电秀，否则引导开启无障碍 */

        if (!AccessibilityChecker2.needsAccessibility(context, id)) { //no
            applyRingtone(context, bean, withVoice, callback);
            return;
        }


        /********************  无障碍二次弹窗引导逻辑 （仅对首次有效 但是在触发无障碍弹窗之前）  ********************/
        AccessibilityClient.OnFinishListener finishListener = result -> onAccessibilityResult(callback, context, id, bean, withVoice, result);

        AutoFixGuidDialog.ActionListener secondPopupListener = new AutoFixGuidDialog.ActionListener() {
            @Override
            public void onGotoOpen() { /* 去开启*/
                // Opening from the dialog starts auto-fix with the same finish listener, so the
                // result is handled like a direct request.
                PermissionHelper.startAutoFix(id, finishListener, context);
            }

            @Override
            public void onClose() { /* 关闭*/
                if (callback != null) {
                    callback.onResult(CallBackCode.CANCEL);
                }

            }
        };

        // The dialog is shown only on the first request for this id and only while the guide is
        // not disabled. Otherwise accessibility is requested without a dialog.
        if (AccessibilityChecker2.isFirstRequest(CallShowApp.instance, id)
                && !AccessibilityEnv.isGuideDisabled()) { //第一次申请无障碍时，在辅助功能里里没开启来电秀的无障碍开关时
            AutoFixGuidDialog checkAuthSetDialog2 = getGuideDialog(context, id);
            checkAuthSetDialog2.setActionListener(secondPopupListener);
            checkAuthSetDialog2.show(); //弹出提示框，开启来电秀辅助功能
            return;
        }
        /*********************引导开启无障碍功能***********************************/
        PermissionHelper.requestAccessibility(id, finishListener, context);
    }

    /**
     * 申请无障碍结束后结果处理
     */
    private void onAccessibilityResult(ResultCallback callback, Context context, int id, MediaDetailBean bean, boolean withVoice, int result) {
        // Only result 3 ends the flow here, reported as CANCEL. Any other value falls through to a
        // fresh check instead of trusting the result.
        if (result == 3) { /* 因为申请自动设置办法时，选择了取消，只处理这种情况，剩余的交给下方流程控制*/
            /* 引导开启放弃*/
            if (callback != null) {
                callback.onResult(CallBackCode.CANCEL);
            }


            return;
        }

        // The check is repeated because auto-fix may not have enabled the service. If it still is
        // needed, the guide step runs; otherwise the call show is applied.
        if (AccessibilityChecker2.needsAccessibility(context, id)) { /* true:就是下方的状态 2的情况，需要展示引导页*/
            /***************************** 1.判断是否展示引导动画*/
            showGuideAndApply(context, id, callback, bean, withVoice);
        } else {
            applyRingtone(context, bean, withVoice, callback); /** 设置来电秀*/
        }
    }

    /**
     * One dialog is cached for the singleton and reused while the context stays the same; a new
     * context gets a new dialog. Each use replaces its action listener.
     */
    private AutoFixGuidDialog guideDialog;

    private Context guideDialogContext;

    /**
     * Synchronized so that the dialog and its context field are always updated together. The
     * context check uses reference equality, so an equal but different object still gets a new
     * dialog.
     */
    private synchronized AutoFixGuidDialog getGuideDialog(Context context, int id) {

        if (guideDialog == null || guideDialogContext != context) {
            guideDialog = new AutoFixGuidDialog(context, id);
            guideDialogContext = context;
        }
        return guideDialog;
    }


    /**
     * 设置来电秀
     *
     * @param context
     * @param bean
     * @param withVoice
     * @param callback
     */
    private void applyRingtone(Context context, MediaDetailBean bean, boolean withVoice, ResultCallback callback) {
        // Loads the stored settings, turns both call-show flags on and copies the video path. The
        // whole object is then saved back, so fields not touched here keep their stored values.
        CallShowApp.prepareCallShow();
        CallShowStorage.Settings2 params = CallShowStorage.loadSettings(context);
        params.openCallShow = true;
        params.setCallShow = true;

        params.videoPath = bean.videoPath;
        if (withVoice) {
            params.audioPath = bean.audioPath;
            // With voice on, the audio file is also saved as the ringtone, named by
            // truncateFileName.
            RingtoneUtils.saveRingtone(context, bean.audioPath, truncateFileName(bean.audioPath));
        } else {
            // Without voice, the stored audio path is cleared to an empty string rather than kept
            // from an earlier setting.
            params.audioPath = "";
        }
        CallShowStorage.saveSettings(context, params);
        if (callback != null) {
            callback.onResult(CallBackCode.TRUE);
        }
    }

    /**
     * An empty path yields a fixed default name. Otherwise newlines are removed from the file's
     * name and the result is capped at 50 characters, so a 60-character name keeps its first 50. A
     * null path throws NullPointerException at isEmpty.
     */
    private String truncateFileName(String rawPath) {
        if (rawPath.isEmpty()) {
            return "66铃声音乐";
        }
        File file = new File(rawPath);
        String pattern = "\n";
        String newName = file.getName().replaceAll(pattern, "");
        if (newName.length() > 50) {
            newName = newName.substring(0, 50);
        }
        return newName;
    }


    /**
     * 展示引导动画，并设置来电秀
     */
    private void showGuideAndApply(Context context, int id, ResultCallback callback, MediaDetailBean bean, boolean withVoice) {
        // Once the guide has been shown for this id, it applies directly and the dialog is
        // skipped.
        if (AccessibilityChecker2.hasShownGuide(context, id)) {   //已经展示了引导图
            applyRingtone(context, bean, withVoice, callback);
            return;
        }
        AccessibilityClient.OnFinishListener finishListener = (result) -> onGuideResult(context, id, callback, bean, withVoice, result);
        AutoFixGuidDialog.ActionListener listener = new AutoFixGuidDialog.ActionListener() {
            @Override
            public void onGotoOpen() {
                PermissionHelper.startAutoFix(id, finishListener, context);
            }

            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onResult(CallBackCode.CANCEL);
                }

            }
        };
        AutoFixGuidDialog guideDialog = getGuideDialog(context, id);
        guideDialog.setActionListener(listener);
        guideDialog.show();

    }

    /**
     * 展示引导动画结果
     */
    private void onGuideResult(Context context, int id, ResultCallback callback, MediaDetailBean bean, boolean withVoice, int result) {
        // The result value is ignored and the guide check runs again. The call show is applied
        // only once hasShownGuide is true; otherwise the dialog is shown again.
        showGuideAndApply(context, id, callback, bean, withVoice);
    }


}
