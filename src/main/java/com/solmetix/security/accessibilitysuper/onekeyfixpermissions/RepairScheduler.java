/*
 * Runs one permission repair at a time. Each fix method checks its permission with
 * PermissionChecker and, if it is missing, stores the step's code in currentCode and calls
 * startRepair. That method opens the step's settings page, then after a delay shows a guide chosen
 * from the step's guide code. Separately, a Timer posts a message every second to a main-thread
 * Handler, which rechecks currentCode and reports a result of 3 through the RepairCallback. stop()
 * ends the polling.
 */
package com.solmetix.security.accessibilitysuper.onekeyfixpermissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solmetix.security.accessibilitysuper.accessibilityopen.FixToastTransparentActivity;
import com.solmetix.security.accessibilitysuper.adaptation.action.ActionStep;
import com.solmetix.security.accessibilitysuper.adaptation.action.TextList;
import com.solmetix.security.accessibilitysuper.guide.GuideTips;
import com.solmetix.security.accessibilitysuper.permissionguide.GuideItemHolder;
import com.solmetix.security.accessibilitysuper.permissionguide.PermissionGuideDispatcher;
import com.solmetix.security.accessibilitysuper.permissionguide.GuideRequest;
import com.solmetix.security.accessibilitysuper.ui.GuideOverlayManager;
import com.solmetix.security.accessibilitysuper.ui.KPermissionGuideActivity;
import com.solmetix.security.accessibilitysuper.ui.MIUIGuideActivity;
import com.solmetix.security.accessibilitysuper.util.AndroidUtils;
import com.solmetix.security.accessibilitysuper.util.PermissionHelper;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;
import com.solmetix.security.accessibilitysuper.util.RomChecker;
import com.solmetix.security.accessibilitysuper.util.rom.FlymeUtils;
import com.solmetix.security.accessibilitysuper.util.rom.MiuiUtils;
import com.solmetix.security.accessibilitysuper.util.rom.VivoPermissionUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class RepairScheduler implements PermissionRepairActions {


    /**
     * Code of the step being repaired, shared by the fix methods, startRepair and the poll
     * handler; 0 means there is nothing to poll.
     */
    int currentCode = 0;
    Activity activity;
    Handler handler;
    /**
     * When false, the handler ignores timer ticks. It is false before construction and after
     * stop().
     */
    boolean polling;
    Class targetActivity;
    RepairCallback callback;
    private Timer pollTimer;

    public RepairScheduler(Activity activity, Class cls, RepairCallback callback) {
        this.activity = activity;
        this.targetActivity = cls;
        // The handler exists before the timer starts, so the first tick, 1000 ms later, always has
        // a target.
        this.handler = ensureHandler();
        this.callback = callback;
        if (!polling) {
            polling = true;
            ensureHandler();
            pollTimer = new Timer();
            pollTimer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    // The timer thread only posts a message; the permission check runs on the main
                    // looper inside the handler.
                    handler.sendEmptyMessage(111212);
                }
            }, 1000, 1000);
        }
    }


    @Override
    public final void fixDrawOverlay(ActionStep permissionSpec) {
        // A fix method does nothing when its check passes, so in that case currentCode keeps the
        // previous step's value.
        int currentCode = 1;
        if (!PermissionChecker.isFloatWindowAllowed(activity)) {
            this.currentCode = currentCode;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixStorageAccess(ActionStep permissionSpec) {
        if (!PermissionChecker.isNotificationListenerEnabled(activity, "")) {
            currentCode = 2;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixUsageAccess(ActionStep permissionSpec) {
        if (!PermissionChecker.hasUsageStatsPermission(activity)) {
            currentCode = 4;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixNotification(ActionStep permissionSpec) {
        if (!PermissionChecker.isShortcutAllowed()) {
            currentCode = 11;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixBatteryOptimization(ActionStep permissionSpec) {
        if (!PermissionChecker.isAutoStartAllowed()) {
            currentCode = 3;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixBackgroundStart(ActionStep permissionSpec) {
        if (!PermissionChecker.isShortcutAllowed()) {
            currentCode = 13;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixAutoStart(ActionStep permissionSpec) {
        if (!PermissionChecker.checkAppPermission(activity)) {
            currentCode = 12;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixLockScreen(ActionStep permissionSpec) {
        if (!PermissionChecker.canWriteSettings(activity)) {
            currentCode = 31;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixBackgroundLocation(ActionStep permissionSpec) {
        if (!PermissionChecker.isPopupAllowed(activity)) {
            currentCode = 32;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixInstallUnknownApps(ActionStep permissionSpec) {
        if (!PermissionChecker.isBackgroundPermissionGranted()) {
            currentCode = 100;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixPopupWindow(ActionStep permissionSpec) {
        if (!PermissionChecker.notificationsEnabled(activity)) {
            currentCode = 10;
            startRepair(permissionSpec);
        }
    }

    @Override
    public final void fixRunInBackground(ActionStep permissionSpec) {
        if (!PermissionChecker.isDefaultDialer(activity)) {
            currentCode = 101;
            startRepair(permissionSpec);
        }
    }

    private void startRepair(final ActionStep permissionSpec) {
        // When isOppoRomV3OrLater or isVivo holds and floating windows are not allowed, the guide
        // is shown first and the action starts 200 ms later. new Handler() here uses the calling
        // thread's looper.
        if ((RomChecker.isOppoRomV3OrLater() || RomChecker.isVivo()) && !PermissionChecker.isFloatWindowAllowed(activity)) {
            // 先展示引导浮层，稍后再跳转到设置页
            launchGuide(permissionSpec, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    permissionSpec.startAction(RepairScheduler.this.activity);
                    // For codes 1 and 11 on MIUI, when the step's intent cannot be resolved, the
                    // permission editor is opened instead.
                    if ((RepairScheduler.this.currentCode == 1 || RepairScheduler.this.currentCode == 11) && MiuiUtils.isMiui()
                            && PermissionHelper.isIntentUnresolvable(RepairScheduler.this.activity, permissionSpec.getIntentSpec())) {
                        PermissionHelper.openPermissionEditor(RepairScheduler.this.activity, permissionSpec.getIntentSpec());
                    }
                }
            }, 200);
        } else {
            boolean started = permissionSpec.startAction(this.activity);
            if ((this.currentCode == 1 || this.currentCode == 11) && MiuiUtils.isMiui()
                    && PermissionHelper.isIntentUnresolvable(this.activity, permissionSpec.getIntentSpec())) {
                // If that fallback applies and the editor also fails to open, the method returns
                // without showing a guide.
                if (!PermissionHelper.openPermissionEditor(this.activity, permissionSpec.getIntentSpec())) {
                    return;
                }
                started = true;
            }

            // The guide appears 500 ms after the action starts; if the action did not start, no
            // guide is shown.
            if (started) {
                this.handler = ensureHandler();
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // Without floating-window permission, under isOppo, isVivoRomV25OrLater or
                        // API 24 and above, the guide goes through launchGuide instead of the
                        // overlay.
                        if ((RomChecker.isOppo() || RomChecker.isVivoRomV25OrLater() || Build.VERSION.SDK_INT >= 24) && !PermissionHelper.hasFloatWindowPermission(RepairScheduler.this.activity)) {
                            RepairScheduler.this.launchGuide(permissionSpec, false);
                        } else {
                            try {
                                int type = GuideTips.getGuideCode(permissionSpec);
                                List<CharSequence> titles = com.solmetix.security.accessibilitysuper.guide.GuideTips.getGuideTexts(RepairScheduler.this.activity, type, permissionSpec);
                                // The guide code picks the display. Code 1 refreshes the overlay
                                // with the texts. Codes 1001, 1002 and 1004 open
                                // KPermissionGuideActivity with 1, 2 or 4 and hide the mask. Codes
                                // 2000 to 2012 refresh the overlay on vivo and otherwise open
                                // MIUIGuideActivity with the code minus 2000. Other codes show
                                // nothing.
                                switch (type) {
                                    case 1:
                                        TextList textList = new TextList();
                                        textList.texts = titles;
                                        GuideOverlayManager.getInstance().guideData = textList;
                                        GuideOverlayManager.getInstance().refreshGuide();
                                        break;
                                    case 1001:
                                    case 1002:
                                    case 1004:
                                        KPermissionGuideActivity.startWithTitles(RepairScheduler.this.activity, type - 1000, titles);
                                        GuideOverlayManager overlayManager = GuideOverlayManager.getInstance();
                                        if (overlayManager.maskView != null) {
                                            overlayManager.maskView.hide();
                                        }
                                        break;
                                    case 2000:
                                    case 2001:
                                    case 2002:
                                    case 2003:
                                    case 2004:
                                    case 2005:
                                    case 2006:
                                    case 2007:
                                    case 2008:
                                    case 2009:
                                    case 2010:
                                    case 2011:
                                    case 2012:
                                        boolean flymeSupported = FlymeUtils.isFlymeVersionSupported();
                                        if (RomChecker.isVivo()) {
                                            GuideOverlayManager.getInstance().refreshGuide();
                                        } else {
                                            MIUIGuideActivity.start(RepairScheduler.this.activity, type - 2000, flymeSupported);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                // Errors while building the guide are printed and dropped, and the
                                // settings page stays open without a guide.
                                e.printStackTrace();
                            }
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * isFloat reaches the transparent activity as the need_switch extra.
     */
    final void launchGuide(ActionStep permissionSpec, boolean isFloat) {
        boolean flymeSupported;
        int type;
        type = GuideTips.getGuideCode(permissionSpec);
        // && binds tighter than ||, so this matches 2000 to 2004 or exactly 2011; for example,
        // 2003 opens the activity with 3.
        if (type >= 2000 && type < 2005 || type == 2011) {
            if (FlymeUtils.isFlymeVersionSupported()) {
                flymeSupported = true;
            } else {
                flymeSupported = false;
            }
            MIUIGuideActivity.start(activity, type - 2000, flymeSupported);
        } else {
            // Any other code queues a guide request with the dispatcher, then starts a transparent
            // activity in a new task with no transition animation.
            GuideItemHolder guideItemHolder = new GuideItemHolder(activity, permissionSpec);
            GuideRequest guideRequest = new GuideRequest(guideItemHolder);

            PermissionGuideDispatcher.getInstance().dispatch(guideRequest);

            Intent intent = new Intent(this.activity, FixToastTransparentActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("need_switch", isFloat);
            intent.putExtra("float_type", 0);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void stop() {
        // Clearing polling also turns any tick already queued on the handler into a no-op.
        if (polling) {
            polling = false;
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
        }

        // The guide is hidden even if polling had already stopped.
        GuideOverlayManager.getInstance().hideGuide();
    }

    /**
     * 懒加载处理轮询消息的 Handler
     */
    private Handler ensureHandler() {
        // Creates the handler once on the main looper; later calls return the same instance, so
        // the constructor's second call changes nothing.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public final void handleMessage(Message msg) {
                    if (msg.what == 111212 && polling) {
                        if (currentCode != 0) {
                            int check = PermissionChecker.checkPermissionCode(RepairScheduler.this.activity, currentCode, 3);
                            // On 3, the code is reported and targetActivity is opened with it,
                            // except under the vivo check. currentCode stays as it is, so each
                            // later tick checks it again.
                            if (check == 3) {
                                callback.onRepairResult(currentCode, check);
                                if (!RomChecker.isVivo() || !VivoPermissionUtils.isFuntouchOsVersionAtLeast3_1()) {
                                    AndroidUtils.startFixActivity(activity.getApplicationContext(), targetActivity, currentCode);
                                }
                            }
                        }
                    }
                }
            };
        }
        return handler;
    }

    /**
     * Receives the step code and the raw check value; OneKeyRepairController turns the value into
     * a boolean by comparing it with 3.
     */
    public interface RepairCallback {
        void onRepairResult(int code, int result);
    }
}
