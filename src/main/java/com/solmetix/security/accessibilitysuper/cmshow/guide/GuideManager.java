/*
 * Picks and drives the permission guides in response to action callbacks. Each GuideStrategy is
 * created lazily by its numeric type and cached, so attach runs once per type. The anchor rect and
 * the target permission are static and shared by every instance, and the posted tasks read them
 * when they run. Action 114 shows the fix guide and action 20 shows a device guide chosen by the
 * permissions already granted. A finished fix shows the cover window, and a finished action hides
 * the current guide.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.solmetix.security.accessibilitysuper.action.listener.ActionListener;
import com.solmetix.security.accessibilitysuper.util.LogUtil;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GuideManager implements ActionListener {
    private static volatile Rect anchorRect; // 指定锚点位置，像素为单位
    private static volatile int targetPosition;//当前引到哪一项
    /**
     * Holds the last guide shown by showFixGuide or showDeviceGuide, which onActionDone hides.
     */
    private volatile GuideStrategy currentGuide;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Map<Integer, GuideStrategy> guideCache = new HashMap<>();// 缓存，避免重复new 引导View

    public GuideManager(Context context) {
        this.context = context;
    }

    public synchronized static void setTargetPosition(int position) {
        targetPosition = position;
    }

    public static synchronized void setAnchorRect(Rect rect) {
        anchorRect = rect;
    }

    /**
     * Returns null after release has cleared the context, and for types outside 0 to 4. A cached
     * guide is returned as it is, without a new attach. The cache entry is written before the null
     * check, so an unknown type is stored as null and is built again on the next lookup.
     */
    private GuideStrategy createGuide(int guideType) {
        GuideStrategy updateGuide;
        if (context == null) {
            return null;
        }
        if ((updateGuide = guideCache.get(guideType)) != null) {
            return updateGuide;
        }

        switch (guideType) {
            case 0:
                updateGuide = new CoverWindowGuide();
                break;
            case 1:
                updateGuide = new ToastGuide();
                break;
            case 2:
                updateGuide = new VivoTouchGuide();
                break;
            case 3:
                updateGuide = new FixGuide();
                break;
            case 4:
                updateGuide = new ToastTipGuide();
                break;
            default:
                break;
        }
        guideCache.put(guideType, updateGuide);
        if (updateGuide == null) {
            return null;
        }
        updateGuide.attach(context);

        return updateGuide;
    }


    @Override
    public void onActionExecuted(int actionType) {
        if (actionType != 20 && actionType != 114) {
            return;
        }

        if (actionType == 114) {
            mainHandler.post(this::showFixGuide);
            return;
        }

        // For action 20, no guide is shown while no target is set (position 0) or while
        // checkPermissionCode returns 3 for the target.
        if (targetPosition == 0) {
            return;
        }

        if (PermissionChecker.checkPermissionCode(context, targetPosition, 3) == 3) {
            return;
        }

        mainHandler.post(this::showDeviceGuide);

        // The log runs right after the post, before the guide is actually shown.
        LogUtil.debug(GuideManager.class.getSimpleName(), "---------------- dismiss ----------" + actionType + ", rect = "
                + anchorRect);
    }

    @Override
    public void onActionDone(PermissionItem item, boolean allSuccess, int successCount) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentGuide != null) {
                    currentGuide.hide();
                }
            }
        });
    }

    @Override
    public void onItemChanged(PermissionItem item) {
    }

    @Override
    public void onFixFinished(boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cover guide ignores the rect, so null is passed. It is not stored in
                // currentGuide, so onActionDone will not hide it; only release does.
                GuideStrategy guideStrategy = createGuide(0);
                if (guideStrategy == null) {
                    return;
                }
                guideStrategy.show(null, targetPosition);
            }
        });


    }

    private void showFixGuide() {
        currentGuide = createGuide(3);
        if (currentGuide == null) {
            return;
        }
        currentGuide.show(anchorRect, targetPosition);
    }

    private void showDeviceGuide() {
        GuideStrategy tmpGuide = null;
        // The order of choice is: with floating windows allowed, the overlay touch guide (type 2);
        // else with usage-stats access, the activity-based guide (type 1); else the plain toast
        // tip (type 4).
        if (PermissionChecker.isFloatWindowAllowed(context)) {
            tmpGuide = createGuide(2);
        } else {
            if (PermissionChecker.hasUsageStatsPermission(context)) {
                tmpGuide = createGuide(1);
            } else {
                tmpGuide = createGuide(4);
            }
        }

        if (tmpGuide == null) {
            return;
        }
        tmpGuide.show(anchorRect, targetPosition);
        currentGuide = tmpGuide;
    }

    public void release() {
        if (guideCache != null) {
            // Each cached guide is hidden and released before the cache is cleared. Clearing the
            // context afterwards makes any later createGuide call return null.
            for (Iterator<Integer> iterator = guideCache.keySet().iterator(); iterator.hasNext(); ) {
                int guide = iterator.next();
                GuideStrategy guideStrategy = guideCache.get(guide);
                if (guideStrategy != null) {
                    guideStrategy.hide();
                    guideStrategy.release();
                }
            }
            guideCache.clear();
        }
        context = null;
        currentGuide = null;
    }
}
