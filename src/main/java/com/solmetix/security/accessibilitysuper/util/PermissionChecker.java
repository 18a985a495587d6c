/*
 * Maps numeric permission codes to yes/no checks and aggregates them over the permission items
 * that a ClientConfig loads for a request type. checkPermissionCode is the hub: it dispatches each
 * code to a platform API, a helper class, or the vendor-specific PermissionCheckBase held by the
 * lazily created singleton, and encodes the answer as 3 for granted or 2 for not granted.
 * allPermissionsGranted, countGrantedPermissions and needsPermissionGuide load the item list for a
 * request type and walk it in config order. The vendor checker is picked once, from the
 * manufacturer string, when the singleton is first built, and a static field caches whether the
 * model needs the usage-stats query path.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;
import com.solmetix.security.accessibilitysuper.client.ClientConfig;
import com.solmetix.security.accessibilitysuper.store.PreferenceStore;
import com.solmetix.security.accessibilitysuper.ui.PermissionUiState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class PermissionChecker {
    private static volatile PermissionChecker instance;
    /**
     * Vendor-specific checker chosen in the constructor; its checkPermission result of 0 means
     * granted for every caller in this class.
     */
    private com.solmetix.security.accessibilitysuper.permissioncheck.PermissionCheckBase permissionChecker;
    public static int checkFlag = 0;
    private static final String TAG = "h";
    public PermissionChecker() {
        Context context = GlobalConfig.getInstance().context;
        // Substring tests run in order huawei, oppo, vivo or bbk, xiaomi, meizu; the first match
        // wins and anything else gets the base checker. Locale.ROOT keeps the lowercasing
        // independent of the user's locale.
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (manufacturer.contains("huawei")) {
            permissionChecker = new com.solmetix.security.accessibilitysuper.permissioncheck.HuaweiPermissionCheck(context);
        } else if (manufacturer.contains("oppo")) {
            permissionChecker = new com.solmetix.security.accessibilitysuper.permissioncheck.OppoPermissionCheck(context);
        } else if (manufacturer.contains("vivo") || manufacturer.contains("bbk")) {
            permissionChecker = new com.solmetix.security.accessibilitysuper.permissioncheck.VivoPermissionCheck(context);
        } else if (manufacturer.contains("xiaomi")) {
            permissionChecker = new com.solmetix.security.accessibilitysuper.permissioncheck.XiaomiPermissionCheck(context);
        } else if (manufacturer.contains("meizu")) {
            permissionChecker = new com.solmetix.security.accessibilitysuper.permissioncheck.MeizuPermissionCheck(context);
        } else {
            permissionChecker = new com.solmetix.security.accessibilitysuper.permissioncheck.PermissionCheckBase(context);
        }
    }

    /**
     * Double-checked locking over the volatile field builds the checker once, handing it
     * GlobalConfig's context as it is at that first call.
     */
    public static PermissionChecker getInstance() {
        if (instance == null) {
            synchronized (PermissionChecker.class) {
                if (instance == null) {
                    instance = new PermissionChecker();
                }
            }
        }
        return instance;
    }

    /**
     * @return 3 if the permission is granted, 2 if it is not, nullPermission for unknown codes
     */
    public static int checkPermissionCode(Context context, int permissionCode, int nullPermission){
        boolean permissionAllow;
        // Codes 3 and 32 refresh the preference store before checking, since auto-start reads the
        // "cm_permission_auto_start" flag from it. Example: code 10 with notifications on returns
        // 3, with them off 2; an unlisted code such as 5 returns nullPermission unchanged.
        switch (permissionCode) {
            case 3:
                PreferenceStore.getInstance(context).refresh(context);
                permissionAllow = isAutoStartAllowed();
                break;
            case 32:
                PreferenceStore.getInstance(context).refresh(context);
                permissionAllow = isPopupAllowed(context);
                break;
            case 11:
                permissionAllow = isShortcutAllowed();
                break;
            case 2:
                permissionAllow = isNotificationListenerEnabled(context, "");
                break;
            case 12:
                permissionAllow = checkAppPermission(context);
                break;
            case 4:
                permissionAllow = hasUsageStatsPermission(context);
                break;
            case 10:
                permissionAllow = notificationsEnabled(context);
                break;
            case 1:
                permissionAllow = isFloatWindowAllowed(context);
                break;
            case 13:
                // Code 13 has no meaning before API 23, so it reports nullPermission rather than
                // granted or denied.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return nullPermission;
                }
                permissionAllow = isOverlayAllowed(context);
                break;
            case 31:
                permissionAllow = canWriteSettings(context);
                break;
            case 100:
                permissionAllow = isBackgroundPermissionGranted();
                break;
            case 101:
                permissionAllow = isDefaultDialer(context);
                break;
            default:
                return nullPermission;
        }
        return permissionAllow ? 3 : 2;
    }

    public static boolean isDefaultDialer(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (tm == null) {
                return false;
            }
            String defaultDialer = tm.getDefaultDialerPackage();
            // The default dialer is compared with this fixed package name, not
            // context.getPackageName(); below API 23 or with no TelecomManager the answer is
            // false.
            String currentPackageName = "com.solmetix.android.ringtone";
            return currentPackageName.equals(defaultDialer);
        }
        return false;
    }

    public static boolean canWriteSettings(Context context){
        if(context == null){
            return false;
        }
        // Below API 23 there is no runtime grant for writing settings, so it counts as allowed; a
        // null context still gives false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }else{
            return Settings.System.canWrite(context);
        }
    }

    public static boolean isPopupAllowed(Context context) {
        com.solmetix.security.accessibilitysuper.permissioncheck.PermissionCheckBase tmp = PermissionChecker.getInstance().permissionChecker;
        if (tmp == null) {
            return false;
        }
        // Asks the vendor checker with the same code 32; only a result of 0 means granted.
        int checkResult = tmp.checkPermission(32);
        return checkResult == 0;
    }

    public static boolean isBackgroundPermissionGranted(){
        com.solmetix.security.accessibilitysuper.permissioncheck.PermissionCheckBase tmp = PermissionChecker.getInstance().permissionChecker;
        if (tmp == null) {
            return false;
        }
        // Same pattern with vendor code 100.
        int checkResult = tmp.checkPermission(100);
        return checkResult == 0;
    }

    public static boolean notificationsEnabled(Context context){
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean notificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        return notificationsEnabled;
    }

    public static boolean isFloatWindowAllowed(Context context){
        return PermissionHelper.hasFloatWindowPermission(context);
    }

    public static boolean isShortcutAllowed(){
        ShortcutPermissionHelper.MatchRomInfo matchRomInfo = ShortcutPermissionHelper.getInstance().getRomInfo();
        // Without matched ROM info the shortcut permission is reported as denied.
        if(matchRomInfo != null){
            return matchRomInfo.isAllowInstallShortCut();
        }
        return false;
    }

    public static boolean isNotificationListenerEnabled(Context context, String name){
        try {
            String pkgName = context.getPackageName();
            final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            // An empty or null name means this app's own package. The setting is the
            // colon-separated list of enabled listener components, and the check is a substring
            // test against it; a missing setting or an exception gives false.
            String packageNames = TextUtils.isEmpty(name) ? pkgName : name;
            if (flat != null) {
                return flat.contains(packageNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isAutoStartAllowed(){
        // Granted if the vendor checker reports code 4 or the stored auto-start flag is set; the
        // vendor checker's code here is 4, while checkPermissionCode uses 3 for auto-start.
        boolean allow = PermissionChecker.getInstance().isPermissionGranted(4) ||
                PreferenceStore.getInstance(GlobalConfig.getInstance().context).getBoolean("cm_permission_auto_start", false);
        return allow ;
    }

    public static boolean isOverlayAllowed(Context context){
        // Below API 23 overlays need no runtime grant, so the answer is true.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return  true;
        }else{
            return Settings.canDrawOverlays(context);
        }
    }

    public static boolean checkAppPermission(Context context){
        boolean allow = StorageUtil2.hasPermission(context);
        return allow ;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        return hasUsageAccess(context);
    }

    /**
     * 0 means not yet computed, 1 an ordinary model, 2 a listed or Coolpad model; isSpecialDevice
     * fills it on first use.
     */
    private static int cachedModelType = 0;
    /**
     * Matched against the whole lowercased Build.MODEL, not as a substring.
     */
    private static final HashSet<String> specialModels = new HashSet<>(Arrays.asList("e2303", "e2306", "e2353", "e2312", "e2333", "e2363"));

    public static boolean isSpecialDevice() {
        if (cachedModelType == 0) {
            cachedModelType = (PermissionChecker.isListedModel() || PermissionChecker.isCoolpadDevice())
                    ? 2 : 1;
        }
        return 2 == cachedModelType;
    }

    private static boolean isListedModel() {
        String lowerModel = Build.MODEL.toLowerCase();
        return specialModels.contains(lowerModel);
    }

    private static boolean isCoolpadDevice() {
        return Build.MODEL.toLowerCase().contains("coolpad");
    }

    public static boolean hasUsageAccess(Context context) {
        // Below API 21 there is no usage-access grant to check, so the answer is true. Special
        // models are probed by querying usage stats; all others read the GET_USAGE_STATS app op,
        // where only MODE_ALLOWED counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context == null) {
                return false;
            }
            if (isSpecialDevice()) {
                final long endTime = System.currentTimeMillis();
                // The query window reaches back by the device uptime: an uptime of 3,600,000 ms
                // asks for the last hour.
                final long beginTime = endTime - SystemClock.uptimeMillis();
                @SuppressWarnings("ResourceType") UsageStatsManager mUsageStatsManager
                        = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                List<UsageStats> statses
                        = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                        beginTime, endTime);

                // Grant is inferred from a non-null result that is not the shared
                // Collections.EMPTY_LIST instance; the test compares references, so a freshly
                // built empty list still counts as granted.
                return statses != null && statses != Collections.EMPTY_LIST;
            } else {
                @SuppressWarnings("ResourceType") AppOpsManager appOpsManager
                        = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            }
        }else{
            return true;
        }
    }

    public static boolean startAccessibilityCheck(Context context, int rType){
        // A config load failure is only logged; the returned value is the check result held by
        // PermissionUiState for this context.
        final ClientConfig config = new ClientConfig();
        try {
            config.load(rType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AccessibilityClient mAccessibilityClient = new AccessibilityClient(context, config);
        PermissionUiState pus = PermissionUiState.getInstance(context);
        return pus.getCheckResult();
    }

    /**
     * 检测权限是否都开启了
     * @param context
     * @param requestType 引导类型
     * @return
     */
    public static boolean allPermissionsGranted(Context context, int requestType){
        boolean result = true;
        // Unknown codes are mapped to 2 so they count as not granted; the loop stops at the first
        // denial, and an empty item list gives true.
        List<Integer> permissionCodes = getPermissionCodes(context, requestType);
        for (int permissionCode : permissionCodes) {
            if(checkPermissionCode(context, permissionCode, 2) == 2) {
                result = false;
                break;
            }
        }
        return result;

    }

    /**
     * 获取引导类型下权限项编号集合
     * @param context
     * @param requestType
     * @return
     */
    public static List<Integer> getPermissionCodes(Context context, int requestType){
        List<Integer> permissionCodes = new ArrayList<>();
        final ClientConfig config = new ClientConfig();
        try {
            // A load failure is logged and processing continues; if items is then null the result
            // is an empty list.
            config.load(requestType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(config.items == null){
            return new ArrayList<>();
        }
        for (PermissionItem m : config.items) {
            // Codes keep config order, duplicates included.
            permissionCodes.add(m.getType());
        }
        return permissionCodes;
    }

    public static List<PermissionItem> getPermissionItems(Context context, int requestType){
        final ClientConfig config = new ClientConfig();
        try {
            config.load(requestType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(config.items == null){
            return new ArrayList<>();
        }
        // Returns the config's own list object.
        return config.items;
    }

    /**
     * Counts the permissions up to and including the first one that is not granted.
     */
    public static int countGrantedPermissions(Context context, int requestType) {
        int successNum = 0;
        List<Integer> permissionCodes = getPermissionCodes(context, requestType);
        for (int permissionCode : permissionCodes) {
            // Counted before the check, so the first failing item is included: granted, granted,
            // denied, granted gives 3; four granted gives 4; an empty list gives 0.
            successNum++;
            if(checkPermissionCode(context, permissionCode, 2) != 3) {
                break;
            }
        }
        return successNum;
    }

    /**
     * 根据权限项编号判断是否需要开启引导
     * @param context
     * @param requestType
     * @return
     */
    public static boolean needsPermissionGuide(Context context, int requestType) {
        // The forced-guide flag wins first, then Vivo devices never get a guide, then an empty
        // config or any item without actions calls for one. Example: items with actions [a], [],
        // [b] stop at the second and return true; if every item has actions the result is false.
        if (PermissionUiState.alwaysShowGuide) {
            return true;
        }
        if(DeviceUtils.isVivo()){
            return false;
        }
        List<PermissionItem> items = getPermissionItems(context, requestType);
        if (items == null || items.isEmpty()) {
            return true;
        }
        for (PermissionItem m : items) {
            if(m.getActions()!=null && !m.getActions().isEmpty()){
                continue;
            }else{
                return true;
            }
        }
        return false;
    }


    public boolean isPermissionGranted(int permissionNum) {
        // Passes the number straight to the vendor checker; 0 means granted.
        return permissionChecker.checkPermission(permissionNum) == 0;
    }

}
