/*
 * Decides whether the app may draw floating windows over other apps, and helps probe or open
 * permission-settings screens described by a PermissionRequest. hasOverlayPermission first asks
 * needsOverlayCheck whether the device needs a check at all. checkFloatWindow then routes to a
 * ROM-specific RomChecker test, a stored preference flag, the Vivo checks, or the stock platform
 * APIs chosen by SDK level. The reflection helpers turn failures into fixed answers:
 * canDrawOverlaysCompat reports granted, checkAppOp reports denied.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.adaptation.config.bean.PermissionRequest;
import com.solmetix.security.accessibilitysuper.store.PreferenceStore;
import com.solmetix.security.accessibilitysuper.util.rom.OverlayRomCheck;
import com.solmetix.security.accessibilitysuper.util.rom.RomChecker;
import com.solmetix.security.accessibilitysuper.util.rom.RomVersion;
import com.solmetix.security.accessibilitysuper.util.rom.VivoFloatPermission;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 权限相关的权限判断
 */
public class OverlayPermissionUtils {
    public static boolean hasOverlayPermission(Context context) {
        // Devices at SDK 21 or below that match none of the listed ROMs count as granted without
        // any check.
        return !needsOverlayCheck() || checkFloatWindow(context);
    }

    /**
     *
     * @return true if the float window permission is granted, otherwise false.
     */
    private static boolean checkFloatWindow(Context context){
        if(context == null)
            return false;
        final int version = Build.VERSION.SDK_INT;
        // Branch order matters: a ROM that passes several RomChecker tests takes the first branch
        // that fits. On these ROMs the answer is the stored "float_window_permission" flag, false
        // when unset.
        if(RomChecker.isPrefsFloatRom()){
            return PreferenceStore.getInstance(context).getBoolean("float_window_permission", false);
        }else if(RomChecker.isBlockedCheckRom()|| RomChecker.isBlockedCheckRomAlt()){
            return !(RomChecker.isFloatWindowBlocked(context));
        }else if(RomChecker.isSplitCheckRom() && version >= Build.VERSION_CODES.N || RomChecker.isGrantCheckRom()
                || RomChecker.isGrantCheckRomAlt() || RomChecker.isGrantCheckOnlyRom()) {
            // Because && binds tighter than ||, split-check ROMs take this grant check only from
            // Android N on, while the three grant-check ROM tests use it at any SDK level.
            return RomChecker.isFloatWindowGranted(context);
        }else if (RomChecker.isSplitCheckRom()){
            // Split-check ROMs below N fall through to here and use the pre-N blocked check
            // instead.
            return !(RomChecker.isFloatWindowBlockedBeforeN(context));
        }else if(VivoFloatPermission.isVivoRom()) {
            return checkVivoFloatWindow(version, context);
        }else{
            //系统大于23
            if (version >= 23) {
                // From API 23 the platform overlay setting decides; from 19 to 22 app op 24 is
                // checked; below 19 the answer is whether bit 0x8000000 is set in the application
                // info flags.
                return canDrawOverlaysCompat(context);
            }else if (version >= 19) {
                // 24 is the app op code of SYSTEM_ALERT_WINDOW
                return checkAppOp(context, 24);
            }else{
                return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
            }
        }
    }
    private static boolean checkVivoFloatWindow(int version,Context context){
        if("vivo Y83A".equals(Build.MODEL) || "vivo NEX A".equals(Build.MODEL) || "vivo Y51A".equals(Build.MODEL)){
            // On these three models either the Vivo check or the platform check is enough; the
            // non-short-circuit | runs both, and the platform check uses GlobalConfig's context
            // rather than the passed one.
            return VivoFloatPermission.hasPermission(context) | canDrawOverlaysCompat(GlobalConfig.getInstance().context);
        }else {
            boolean hasPermission = false;
            // Other Vivo devices below N combine the Vivo check with the platform check from API
            // 23 on; from N on only hasPermissionFromN decides.
            if(version < Build.VERSION_CODES.N){
                hasPermission = VivoFloatPermission.hasPermission(context);
                if (version >= 23) {
                    hasPermission |= canDrawOverlaysCompat(GlobalConfig.getInstance().context);
                }
            }else{
                //大于7.0的vivo机型
                hasPermission = VivoFloatPermission.hasPermissionFromN(context);
            }
            return hasPermission;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean needsOverlayCheck() {
        // True on any SDK above 21 regardless of ROM; at 21 or below only the listed ROM tests,
        // including RomVersion.matches(45), require a check.
        return Build.VERSION.SDK_INT > 21
                || RomChecker.isBlockedCheckRom()
                || RomChecker.isGrantCheckRom()
                || RomChecker.isOverlayOnlyRom()
                || RomChecker.isBlockedCheckRomAlt()
                || RomChecker.isSplitCheckRom()
                || RomChecker.isGrantCheckRomAlt()
                || RomVersion.matches(45)
                || OverlayRomCheck.isOverlayRom()
                || VivoFloatPermission.isVivoRom();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean canDrawOverlaysCompat(final Context context) {
        // Starts at true, so below API 23, or when the reflective call throws, the permission is
        // reported as granted.
        Boolean canDraw = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Settings.canDrawOverlays is static, so invoke receives null as its target.
                canDraw = (Boolean) Settings.class
                        .getDeclaredMethod("canDrawOverlays", Context.class).invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return canDraw;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(final Context context, final int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // checkOp(int, int, String) is looked up reflectively and called with the op code,
                // the calling uid and this package; only MODE_ALLOWED counts as granted, and any
                // failure is logged and reported as denied.
                Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                final int result = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.e("HJW", String.valueOf(e.getMessage()));
            }
        } else {
            Log.e("HJW", "Below API 19 cannot invoke!");
        }
        return false;
    }

    /**
     * 运行intent 解析失败
     * @param context
     * @param request
     * @return
     */
    public static boolean isIntentUnresolvable(Context context, PermissionRequest request){
        // Null arguments and query failures both return false, so only an empty activity list
        // marks the intent as unresolvable.
        if(context == null || request == null){
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = request.getIntent();
        try {
            // MATCH_DEFAULT_ONLY limits results to activities accepting CATEGORY_DEFAULT, the ones
            // an implicit startActivity would consider.
            List<ResolveInfo> ris = packageManager.queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            return ris.size() <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean openMiuiPermissionEditor(Context context, PermissionRequest request){
        try {
            // Builds an explicit intent for PermissionsEditorActivity inside the request's
            // package, adds the request's data as a URI when present, and lets the request adjust
            // the intent through prepareIntent before launch.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(request.getPackageName(), "com.miui.permcenter.permissions.PermissionsEditorActivity"));
            intent.setPackage(request.getPackageName());
            String data = request.getData();
            if (data != null) {
                intent.setData(Uri.parse(data));
            }
            request.prepareIntent(intent);
            context.startActivity(intent);
            // True only means startActivity did not throw; a null request or a missing activity
            // ends in the catch and returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
