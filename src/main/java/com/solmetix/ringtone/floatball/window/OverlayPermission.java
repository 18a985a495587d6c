/*
 * Checks and requests the draw-over-other-apps permission. The two device models in SPECIAL_MODELS
 * use the platform Settings API directly. All other devices go through the accessibility library's
 * checker and its guided fix flow with permission type 48. Results reach the caller through
 * PermissionCallback2 as an int. The Settings path reports 1 when overlays can be drawn and 0 when
 * they cannot, and a guide result of 3 is passed through unchanged.
 */
package com.solmetix.ringtone.floatball.window;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.solmetix.ringtone.floatball.FloatBallManager;
import com.solmetix.security.accessibilitysuper.config.DelayConfig;
import com.solmetix.security.accessibilitysuper.core.PermissionGuide;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityHelper;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;
import com.solmetix.security.accessibilitysuper.util.RomChecker;
import com.solmetix.security.permission.fix.PermissionFixLauncher;
import com.velbeno.app.common.ActivityUtilsKt;
import com.velbeno.app.common.BaseActivity;

import java.util.Arrays;

public class OverlayPermission {
  private static final String[] SPECIAL_MODELS = new String[] { "vivo y66", "mi note 3" };
  
  private static volatile OverlayPermission instance;
  
  /**
   * Lazy singleton with double-checked locking; the volatile field makes sure other threads see
   * the instance only after it is fully built.
   */
  public static OverlayPermission getInstance() {
    if (instance == null) {
      synchronized (OverlayPermission.class) {
        if (instance == null)
          instance = new OverlayPermission(); 
      } 
    } 
    return instance;
  }
  
  public static boolean hasOverlayPermission(Context context) {
    // The device model is lowercased before matching the list. Below API 23 the overlay permission
    // is granted at install, so those models report true.
    if (Arrays.<String>asList(SPECIAL_MODELS).contains(Build.MODEL.toLowerCase())) {
      if (Build.VERSION.SDK_INT >= 23)
        return Settings.canDrawOverlays(context); 
      return true;
    } 
    return PermissionChecker.isPopupPermitted(context);
  }
  
  public static void requestOverlayPermission(BaseActivity activity, final PermissionCallback2 callback) {
    // A null activity returns without ever calling the callback.
    if (activity == null)
      return; 
    if (Arrays.<String>asList(SPECIAL_MODELS).contains(Build.MODEL.toLowerCase())) {
      if (Build.VERSION.SDK_INT >= 23) {
        if (!Settings.canDrawOverlays(activity)) {
          // Opens the system overlay settings page for this package; the answer comes back to
          // onSettingsResult under request code 10023.
          ActivityUtilsKt.startActivityWithCallback(activity, new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName())), 10023, (requestCode, resultCode, data) -> onSettingsResult(activity, callback, requestCode, resultCode, data));
          return;
        } 
        callback.onResult(1);
        return;
      } 
      callback.onResult(1);
      return;
    } 
    // Writes a global static in the library, so the value also holds for every later use of
    // DelayConfig.
    DelayConfig.delay = 48;
    AccessibilityHelper.prepare();
    // When the checker says the permission page is not opened, the request reports 1 right away
    // and launches no guide.
    if (!PermissionChecker.isPermissionPageOpened(activity, 48)) {
      callback.onResult(1);
      return;
    } 
    PermissionGuide.OnFinishListener onFinishListener = new PermissionGuide.OnFinishListener() {
        public void onFinish(int result) {
          OverlayPermission.onPermissionResult(callback, activity, 48, result);
        }
      };
    Context context = FloatBallManager.getInstance().context;
    // The plain fix flow runs only when the library has no ROM items for type 48 and
    // RomChecker.isVivo() is false; in every other case the forced flow runs.
    if (PermissionChecker.isRomItemsEmpty(48) && !RomChecker.isVivo()) {
      PermissionFixLauncher.launchFix(48, onFinishListener, activity);
      return;
    } 
    PermissionFixLauncher.launchFixForced(48, onFinishListener, activity);
  }
  
  /**
   * Ignores any other request code and tolerates a null callback.
   */
  private static void onSettingsResult(BaseActivity activity, PermissionCallback2 callback, int requestCode, int resultCode, Intent data) {
    if (requestCode == 10023)
      if (Settings.canDrawOverlays(activity)) {
        if (callback != null)
          callback.onResult(1); 
      } else if (callback != null) {
        callback.onResult(0);
      }  
  }
  
  public static interface PermissionCallback2 {
    void onResult(int result);
  }
  
  /**
   * Result 3 is forwarded as it is. Any other result re-checks the permission page: if it is still
   * opened the callback gets 0, otherwise 1. Those two branches do not check for null, so callback
   * must be non-null there.
   */
  private static void onPermissionResult(PermissionCallback2 callback, Context context, int permissionType, int result) {
      if (result == 3) {
          if (callback != null)
            callback.onResult(result);
        } else if (PermissionChecker.isPermissionPageOpened(context, permissionType)) {
          callback.onResult(0);
        } else {
          callback.onResult(1);
        } 
      }
}
