/*
 * Decides whether the app may draw floating windows, choosing one check by ROM and API level, and
 * can open a ROM permission editor. hasFloatWindowPermission uses one source per device: a stored
 * preference on MIUI, a ROM-specific overlay query, Settings.canDrawOverlays through reflection,
 * or AppOps on older APIs. The ActionProvider helpers report failure as a boolean instead of
 * throwing.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.adaptation.rule.action.ActionProvider;
import com.solmetix.security.accessibilitysuper.store.PreferenceStore;
import com.solmetix.security.accessibilitysuper.util.rom.CompatUtils;
import com.solmetix.security.accessibilitysuper.util.rom.DeviceFeatureChecker;
import com.solmetix.security.accessibilitysuper.util.rom.RomUtils;

import java.lang.reflect.Method;
import java.util.List;

public final class PermissionHelper{

	/**是否具备悬浮窗权限
	 */
	public static boolean hasFloatWindowPermission(Context context){
		boolean granted;
		// On Lollipop or older, with none of these ROMs or the device feature present, the
		// permission is assumed granted. This test runs before the null-context check, so a null
		// context also gives true here.
		boolean hasFlow = android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP && !RomUtils.isFlyme() && !RomUtils.isLenovo()
				&& !RomUtils.isSmartisan() && !RomUtils.isHuawei() && !RomUtils.isVivo() &&!RomUtils.isOppo() && !DeviceFeatureChecker.isFeatureSupported()  &&
				!RomChecker.isOppoX9007() && !RomChecker.isOppoRomV3OrLater() && !RomChecker.isVivoRomV25OrLater();
		if (hasFlow) {
			return true;
		}
		if (context == null) {
			return false;
		}
		int sdkInt = android.os.Build.VERSION.SDK_INT;

		// On MIUI nothing is queried: the answer is the stored float_window_permission value,
		// which defaults to false.
		if(RomUtils.isMiui()){
			granted = PreferenceStore.getInstance(context).getBoolean("float_window_permission", false);
		}else{
			if(RomUtils.isFlyme() || RomUtils.isHuawei()){
				granted = !RomUtils.isOverlayDenied(context);
			} else if (RomUtils.isVivo() && (sdkInt >= Build.VERSION_CODES.N) || RomUtils.isLenovo() || RomUtils.isOppo() || RomUtils.isCoolpad() ) {
				granted = RomUtils.isOverlayAllowed(context);
			} else if (!RomUtils.isVivo()) {
				if (RomChecker.isVivoRomV25OrLater()) {
					// For these three models both checks run, and either one granting is enough.
					if ("vivo Y83A".equals(Build.MODEL) || "vivo NEX A".equals(Build.MODEL) || "vivo Y51A".equals(Build.MODEL)) {
						granted = CompatUtils.hasOverlayPermission(context);
						granted |= canDrawOverlaysByReflection(GlobalConfig.getInstance().context);
					} else if (sdkInt >= Build.VERSION_CODES.N) {
						granted = CompatUtils.canDrawOverlaysCompat(context);
					} else {
						granted = CompatUtils.hasOverlayPermission(context);
						if (sdkInt >= Build.VERSION_CODES.M) {
							granted |= canDrawOverlaysByReflection(GlobalConfig.getInstance().context);
						}
					}
				} else {
					if (sdkInt >= Build.VERSION_CODES.M) {
						granted = canDrawOverlaysByReflection(context);
					} else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
						granted = checkOpFloatWindow(context);
					} else {
						// Below KitKat, the permission counts as granted only when every bit of
						// the constant is set in the app's flags.
						granted = (context.getApplicationInfo().flags & 134217728) == 134217728;
					}
				}
			}else{
				granted = !RomUtils.isVivoOverlayDenied(context);
			}
		}

		return granted;
	}

	/**
	 * Below API 23, or on any reflection failure, this returns true, so an error counts as
	 * granted.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private static boolean canDrawOverlaysByReflection(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			return true;
		}
		try {
			Class clazz = Settings.class;
			Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", new Class[]{Context.class});
			return (Boolean) canDrawOverlays.invoke(null, new Object[]{context});
		} catch (Exception exception) {
			exception.printStackTrace();
			return true;
		}
	}

	/**
	 * Calls AppOpsManager.checkOp by reflection with the calling uid and this package. Any
	 * exception logs its message and returns false.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static boolean checkOpFloatWindow(Context context) {
		boolean allowed = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				AppOpsManager manager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
				Class clazz = manager.getClass();
				Method method = clazz.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
				// 24: OP_SYSTEM_ALERT_WINDOW
				int resultMode = (Integer)method.invoke(manager, new Object[]{24, Binder.getCallingUid(), context.getPackageName()});
				// Ignored, errored or default modes all count as denied.
				allowed = (resultMode == AppOpsManager.MODE_ALLOWED);
				return allowed;
			} catch (Exception exception) {
				Log.e("HJW", String.valueOf(exception.getMessage()));
				return false;
			}
		}
		Log.e("HJW", "Below API 19 cannot invoke!");
		return false;
	}

	/**
	 * Returns true only when context and provider are both non-null and no activity matches the
	 * provider's intent. A null argument or a failing query returns false, which reads as
	 * resolvable.
	 */
	public static boolean isIntentUnresolvable(Context context, ActionProvider provider) {
		boolean unresolvable = false;
		if (context != null && provider != null) {
			PackageManager manager = context.getPackageManager();
			Intent intent = provider.getIntent();
			try {
				List l = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (l.size() > 0){
					unresolvable = false;
				} else {
					unresolvable = true;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				unresolvable = false;
			}

			return unresolvable;
		} else {
			return false;
		}
	}

	/**
	 * Any exception, including a null provider or no matching activity, leaves the result false.
	 * true only means startActivity returned normally.
	 */
	public static boolean openPermissionEditor(Context context, ActionProvider provider) {
			boolean ret = false;
			try {
				Intent intent = new Intent();
				ComponentName cn = new ComponentName(provider.packageName, "com.miui.permcenter.permissions.PermissionsEditorActivity");
				intent.setComponent(cn);
				intent.setPackage(provider.packageName);
				String dataUri = provider.dataUri;
				if (dataUri != null) {
					intent.setData(Uri.parse(dataUri));
				}
				provider.prepareIntent(intent);
				context.startActivity(intent);
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;

	}
}
