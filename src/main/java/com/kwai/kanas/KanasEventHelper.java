/*
 * Assembles the shared parts of analytics report events: buildCommonReportEvent wraps
 * buildCommonPackage, which gathers identity, app, device, network, location, experiment and
 * safety-id data from the config, the agent and the Android system, while smaller builders turn a
 * page record or an event id and name into URL and element packages. Some values are cached:
 * package info statically, and the time-zone string and SIM operator name per instance, so later
 * reports reuse the first values. getDeviceId derives a persistent id from system settings, a
 * hidden external-storage file, shared preferences or a new random value, copying a found id to
 * the stores that lacked it.
 */
package com.kwai.kanas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.kuaishou.protobuf.log.common.ClientBase;
import com.kuaishou.protobuf.log.common.ClientCommon;
import com.kuaishou.protobuf.log.common.ClientLog;
import com.kuaishou.protobuf.log.event.client.ClientEvent;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Supplier;
import com.kwai.kanas.location.Location;
import com.kwai.kanas.page.PageRecord;
import com.kwai.kanas.utils.CharsetConstants;
import com.kwai.kanas.utils.FileHelper;
import com.kwai.kanas.utils.IoHelper;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.kanas.utils.ParamsConverter;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

public class KanasEventHelper {
    private static PackageInfo cachedPackageInfo;
    /**
     * Anchored to exactly 16 hex digits, so find() acts as a whole-string match; ids of any other
     * length or with other characters are rejected.
     */
    private static final Pattern hexIdPattern = Pattern.compile("^[0-9a-fA-F]{16}$");
    private static final Random random = new Random();
    private String cachedSimOperatorName;
    private Context context;
    private KanasConfig config;
    private KanasAgent agent = null;
    private String timeZoneInfo = null;
    private LifecycleCallbacks lifecycleCallbacks = null;

    /**
     * The agent is read from the config once here; every later user id, location and experiment
     * lookup uses this instance.
     */
    KanasEventHelper(Context context, KanasConfig config, LifecycleCallbacks lifecycleCallbacks) {
        this.context = context;
        this.config = config;
        this.agent = config.agent();
        this.lifecycleCallbacks = lifecycleCallbacks;
        this.context.getSharedPreferences("KanasSharedPreference", 0);
    }

    public ClientLog.ReportEvent buildCommonReportEvent() {
        ClientLog.ReportEvent report = new ClientLog.ReportEvent();
        report.eventPackage = new ClientEvent.EventPackage();
        report.commonPackage = buildCommonPackage();
        // Computed once per helper and reused, so a later device time-zone change is not reflected
        // in reports.
        if (ParamsConverter.isEmpty((CharSequence) this.timeZoneInfo)) {
            TimeZone timeZone = TimeZone.getDefault();
            String displayName = "";
            try {
                // The arguments select the standard-time short name (TimeZone.SHORT is 0). If this
                // throws, displayName stays empty and the stored string is a space followed by the
                // zone ID.
                displayName = timeZone.getDisplayName(false, 0);
            } catch (AssertionError | Exception e) {
                Log.e("KanasEventHelper", "TimeZone displayName get failed", e);
                Kanas.get().getConfig().logger().logErrors(e);
            }
            this.timeZoneInfo = displayName + " " + timeZone.getID();
        }
        report.timeZone = this.timeZoneInfo;
        // Read at build time, so each report carries the session current when it was built.
        report.sessionId = this.lifecycleCallbacks.sessionId;
        return report;
    }

    public ClientBase.CommonPackage buildCommonPackage() {
        ClientBase.CommonPackage comPackage = new ClientBase.CommonPackage();
        ClientCommon.IdentityPackage did = new ClientCommon.IdentityPackage();
        did.userId = this.agent.userId();
        // An empty device id is fatal only in debug mode; otherwise the event is built with
        // whatever deviceId returns.
        if (this.config.debugMode() && ParamsConverter.isEmpty((CharSequence) this.config.deviceId())) {
            throw new IllegalStateException("device id cannot be null when add log event");
        }
        did.deviceId = this.config.deviceId();
        did.iuId = this.config.iuId();
        // The global id supplier is queried on every build, with null turned into an empty string.
        did.globalId = ParamsConverter.emptyIfNull(this.config.globalId().get());
        comPackage.identityPackage = did;
        ClientBase.AppPackage app = new ClientBase.AppPackage();
        PackageInfo packageInfo = getPackageInfo(this.context);
        // If package info could not be read, the version becomes an empty name and code 0.
        app.versionName = packageInfo != null ? packageInfo.versionName : "";
        app.versionCode = packageInfo != null ? packageInfo.versionCode : 0;
        app.channel = this.config.channel();
        app.language = Locale.getDefault().getLanguage();
        app.platform = this.config.platform();
        String r4 = this.config.productName();
        // The product name maps to a fixed code from 1 to 17 and any unlisted name to 0, while the
        // raw name is still sent in productName. A null name would throw NullPointerException from
        // the string switch.
        switch (r4) {
            case "KUAISHOU":
                app.product = 1;
                break;
            case "KUAISHOU_GAME_EXTENSION":
                app.product = 2;
                break;
            case "KUAISHOU_LIVE_MATE":
                app.product = 3;
                break;
            case "KUAISHOU_VIDEO_EDITOR":
                app.product = 4;
                break;
            case "COSMICVIDEO":
                app.product = 5;
                break;
            case "GETKWAI":
                app.product = 6;
                break;
            case "DOUTIAN":
                app.product = 7;
                break;
            case "WEB_GAME":
                app.product = 8;
                break;
            case "ACFUN_APP":
                app.product = 9;
                break;
            case "ACFUN_WEB":
                app.product = 10;
                break;
            case "GAME_DOUDIZHU":
                app.product = 11;
                break;
            case "WECHAT_SMALL_APP":
                app.product = 12;
                break;
            case "NEBULA":
                app.product = 13;
                break;
            case "KWAI_GAME_LIVE_PLUGIN":
                app.product = 14;
                break;
            case "ACFUN_GAME_CENTER":
                app.product = 15;
                break;
            case "GAME_DIANDIANXIAO":
                app.product = 16;
                break;
            case "THANOS":
                app.product = 17;
                break;
            default:
                app.product = 0;
                break;
        }
        app.productName = this.config.productName();
        app.packageName = this.context.getPackageName();
        comPackage.appPackage = app;
        ClientCommon.DevicePackage phone = new ClientCommon.DevicePackage();
        phone.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        // Formatted as the manufacturer followed by the model in parentheses, e.g. Maker(Model1).
        phone.model = Build.MANUFACTURER + "(" + Build.MODEL + ")";
        comPackage.devicePackage = phone;
        ClientCommon.NetworkPackage networkParameter = new ClientCommon.NetworkPackage();
        // Resulting type codes: 1 when not connected, 0 when connected but with no active network
        // info, 2 on Wi-Fi, and on mobile 5, 4 or 3 for the 2g, 3g and 4g labels, 6 otherwise.
        networkParameter.ip = "";
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            networkParameter.type = 1;
        } else if (NetworkUtils.getActiveNetworkInfo(this.context) == null) {
            networkParameter.type = 0;
        } else if (NetworkUtils.isWifi(this.context)) {
            networkParameter.type = 2;
        } else {
            String convertToApnTypeName = "NotFound";
            TelephonyManager telephonyManger = (TelephonyManager) this.context.getSystemService("phone");
            if (telephonyManger != null) {
                // Telephony network-type codes are grouped into 2g, 3g or 4g labels by the lists
                // below; unlisted codes, or a missing TelephonyManager, leave NotFound.
                switch (telephonyManger.getNetworkType()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        convertToApnTypeName = "2g";
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        convertToApnTypeName = "3g";
                        break;
                    case 13:
                    case 18:
                    case 19:
                        convertToApnTypeName = "4g";
                        break;
                    default:
                        convertToApnTypeName = "NotFound";
                        break;
                }
            }
            // A string switch on the label: the hash codes of 2g, 3g and 4g are compared and
            // confirmed with equals, giving c2 of 0, 1 or 2; NotFound keeps the sentinel 65535 and
            // lands in the default branch.
            char c2 = 65535;
            int hashCode = convertToApnTypeName.hashCode();
            if (hashCode != 1653) {
                if (hashCode != 1684) {
                    if (hashCode == 1715 && convertToApnTypeName.equals("4g")) {
                        c2 = 2;
                    }
                } else if (convertToApnTypeName.equals("3g")) {
                    c2 = 1;
                }
            } else if (convertToApnTypeName.equals("2g")) {
                c2 = 0;
            }
            switch (c2) {
                case 0:
                    networkParameter.type = 5;
                    break;
                case 1:
                    networkParameter.type = 4;
                    break;
                case 2:
                    networkParameter.type = 3;
                    break;
                default:
                    networkParameter.type = 6;
                    break;
            }
        }
        // Computed on the first call and cached per instance, including an empty result, so the
        // operator is never queried again by this helper.
        if (this.cachedSimOperatorName == null) {
            String simOperatorName = "";
            TelephonyManager telMang = (TelephonyManager) this.context.getSystemService("phone");
            if (telMang != null) {
                String simOperator = telMang.getSimOperator();
                simOperatorName = telMang.getSimOperatorName();
                // The carrier's own display name is used when present; the numeric operator code
                // is translated only when that name is empty.
                if (TextUtils.isEmpty(simOperatorName)) {
                    if (simOperator == null) {
                        simOperatorName = "";
                    } else {
                        char c3 = 65535;
                        // String switch on the operator code: 46000, 46002 and 46007 give the
                        // first fixed name, 46001 and 46009 the second, 46003 the third; any other
                        // code is reported as the raw code, and a null code as empty.
                        switch (simOperator.hashCode()) {
                            case 49679473:
                                if (simOperator.equals("46003")) {
                                    c3 = 5;
                                    break;
                                }
                                break;
                            case 49679470:
                                if (simOperator.equals("46000")) {
                                    c3 = 0;
                                    break;
                                }
                                break;
                            case 49679471:
                                if (simOperator.equals("46001")) {
                                    c3 = 3;
                                    break;
                                }
                                break;
                            case 49679472:
                                if (simOperator.equals("46002")) {
                                    c3 = 1;
                                    break;
                                }
                                break;
                            case 49679477:
                                if (simOperator.equals("46007")) {
                                    c3 = 2;
                                    break;
                                }
                                break;
                            case 49679479:
                                if (simOperator.equals("46009")) {
                                    c3 = 4;
                                    break;
                                }
                                break;
                        }
                        switch (c3) {
                            case 0:
                            case 1:
                            case 2:
                                simOperatorName = "中国移动";
                                break;
                            case 3:
                            case 4:
                                simOperatorName = "中国联通";
                                break;
                            case 5:
                                simOperatorName = "中国电信";
                                break;
                            default:
                                simOperatorName = simOperator;
                                break;
                        }
                    }
                }
            }
            this.cachedSimOperatorName = simOperatorName;
        }
        networkParameter.isp = this.cachedSimOperatorName;
        comPackage.networkPackage = networkParameter;
        ClientCommon.LocationPackage locaiton = new ClientCommon.LocationPackage();
        Location curLocaiton = this.agent.location();
        // Without a location from the agent the package keeps its default fields; otherwise null
        // text parts are replaced by empty strings.
        if (curLocaiton != null) {
            locaiton.country = ParamsConverter.emptyIfNull(curLocaiton.mCountry);
            locaiton.province = ParamsConverter.emptyIfNull(curLocaiton.mProvince);
            locaiton.city = ParamsConverter.emptyIfNull(curLocaiton.mCity);
            locaiton.county = ParamsConverter.emptyIfNull(curLocaiton.mCounty);
            locaiton.street = ParamsConverter.emptyIfNull(curLocaiton.mStreet);
            locaiton.latitude = curLocaiton.mLatitude;
            locaiton.longitude = curLocaiton.mLongitude;
        }
        comPackage.locationPackage = locaiton;
        // Experiments are rebuilt from the agent on every call, so each report reflects the
        // current A/B config.
        comPackage.experiment = buildExperiments();
        comPackage.sdkVersion = "2.6.7";
        Supplier<String> safetyIdSupplier = Kanas.get().getConfig().safetyId();
        // When the config supplies no safety-id supplier, an empty safety id is sent.
        Supplier<String> defSupplier = safetyIdSupplier == null ? () -> emptySafetyId() : safetyIdSupplier;
        comPackage.safetyId = defSupplier.get();
        return comPackage;
    }

    public ClientEvent.UrlPackage buildUrlPackage(PageRecord pageRecord) {
        // A null record yields null rather than an empty package.
        if (pageRecord == null) {
            return null;
        }
        ClientEvent.UrlPackage urlPkg = new ClientEvent.UrlPackage();
        urlPkg.category = pageRecord.category;
        // page is converted with toString, so it must not be null.
        urlPkg.page = pageRecord.page.toString();
        urlPkg.params = ParamsConverter.emptyIfNull(pageRecord.params);
        urlPkg.identity = pageRecord.identity;
        return urlPkg;
    }

    public static String getPlatformString(int platform) {
        // Platform codes 0 to 10 map to names; any other value yields an empty string.
        switch (platform) {
            case 0:
                return "UNKNOWN_PLATFORM";
            case 1:
                return "ANDROID_PHONE";
            case 2:
                return "ANDROID_PAD";
            case 3:
                return "IPHONE";
            case 4:
                return "IPAD";
            case 5:
                return "WINDOWS_PC";
            case 6:
                return "ANDROID_PHONE_H5";
            case 7:
                return "IPHONE_H5";
            case 8:
                return "OUTSIDE_ANDROID_H5";
            case 9:
                return "OUTSIDE_IOS_H5";
            case 10:
                return "PC_WEB";
            default:
                return "";
        }
    }

    @Nullable
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Cached statically across all helpers; a failed lookup leaves the cache null, so the
            // next call tries again.
            if (cachedPackageInfo == null) {
                cachedPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cachedPackageInfo;
    }

    public ClientEvent.ElementPackage buildElementPackage(String eventId, String eventName) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        // eventId becomes the action and eventName the params, with a null name replaced by an
        // empty string.
        elementPackage.action = eventId;
        elementPackage.params = ParamsConverter.emptyIfNull(eventName);
        return elementPackage;
    }

    @SuppressLint({"HardwareIds"})
    public static String getDeviceId(Context context) {
        // The id is prefixed with ANDROID_, so a 16-digit hex id gives a 24-character result.
        return "ANDROID_" + getAndroidId(context);
    }

    @SuppressLint({"HardwareIds"})
    private static String getAndroidId(Context context) {
        // Sources are tried in order: system setting, external-storage file, shared preferences,
        // then a new random id, each checked against hexIdPattern. A valid system id is returned
        // without saving; a file id is copied to preferences, a preferences id back to the file,
        // and a new id to both.
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isValidAndroidId(androidId)) {
            return androidId;
        }
        String androidId2 = readAndroidIdFromSdcard(context);
        if (isValidAndroidId(androidId2)) {
            saveAndroidIdToPrefs(context, androidId2);
            return androidId2;
        }
        String androidId3 = context.getSharedPreferences("KanasSharedPreference", 0).getString("android_id", null);
        if (isValidAndroidId(androidId3)) {
            saveAndroidIdAsync(context, androidId3);
            return androidId3;
        }
        // Random 16-digit hex id
        long l = Build.VERSION.SDK_INT >= 21 ? ThreadLocalRandom.current().nextLong(8070450532247928831L) : (long) (random.nextDouble() * 8.070450532247929E18d);
        // The nextLong bound is 2^63 - 1 - 2^60, so l lies in [0, 2^63 - 1 - 2^60) and 2^60 + l
        // falls in [2^60, 2^63 - 1); in hex that is always 16 digits with a first digit from 1 to
        // 7, so it passes hexIdPattern. Before API 21 nextDouble scaled by the same bound
        // approximates that range.
        String androidId4 = Long.toHexString(1152921504606846976L + l);
        if (androidId4 != null) {
            saveAndroidIdToPrefs(context, androidId4);
            saveAndroidIdAsync(context, androidId4);
        }
        return androidId4;
    }

    private static void saveAndroidIdToPrefs(Context context, String androidId) {
        // apply() persists asynchronously, but later reads in this process see the value at once.
        context.getSharedPreferences("KanasSharedPreference", 0).edit().putString("android_id", androidId).apply();
    }

    private static Disposable saveAndroidIdAsync(final Context context, final String androidId) {
        // No scheduler is applied, so the file write runs synchronously on the calling thread
        // during subscribe; both success and failure end in handlers that do nothing with the
        // outcome.
        return Observable.fromCallable(() -> writeAndroidIdToSdcard(context, androidId))
                .subscribe(result -> onSaveSucceeded(result), throwable -> onSaveFailed(throwable));
    }

    private static void onSaveSucceeded(Boolean result) {
        new StringBuilder("Successfully save androidId to sdcard : ").append(result);
    }

    private static void onSaveFailed(Throwable throwable) {
    }

    private static boolean hasPermission(Context context, String permission) {
        // Before API 23 permissions are granted at install, so this returns true; otherwise 0 is
        // PERMISSION_GRANTED.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(permission) == 0;
    }

    private static Boolean writeAndroidIdToSdcard(Context context, String androidId) throws IOException {
        // Missing permission reports false, while an unmounted storage state throws and so reaches
        // the failure handler.
        if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return false;
        }
        String state = Environment.getExternalStorageState();
        if (!"mounted".equals(state)) {
            throw new IllegalStateException("Invalid state: " + state);
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".kanas_sdk.cfg");
        FileOutputStream stream = null;
        Charset charset = CharsetConstants.DEFAULT_CHARSET;
        String content = androidId == null ? null : androidId.toString();
        try {
            // Opened without append, so the file is overwritten and holds only the id bytes in the
            // default charset; a null id leaves it empty.
            stream = new FileOutputStream(file, false);
            if (content != null) {
                stream.write(content.getBytes(charset));
            }
            return true;
        } finally {
            IoHelper.closeQuietly(stream);
        }
    }

    private static String readAndroidIdFromSdcard(Context context) {
        // The write permission is required for reading too; lacking it, unmounted storage or any
        // read error all return an empty string, which isValidAndroidId rejects.
        if (!hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return "";
        }
        try {
            String state = Environment.getExternalStorageState();
            if (!"mounted".equals(state)) {
                return "";
            }
            File file = new File(Environment.getExternalStorageDirectory(), ".kanas_sdk.cfg");
            Charset charset = CharsetConstants.DEFAULT_CHARSET;
            return FileHelper.readString(file, charset);
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isValidAndroidId(String androidId) {
        return !ParamsConverter.isEmpty((CharSequence) androidId) && hexIdPattern.matcher(androidId).find();
    }

    private static String emptySafetyId() {
        return "";
    }

    private ClientCommon.Experiment[] buildExperiments() {
        // Each A/B config entry becomes one Experiment with its key as name and its value as
        // value; a null map gives an empty array rather than null.
        List<ClientCommon.Experiment> abTestDataPackageList = new ArrayList<>();
        Map<String, String> abTestConfig = this.agent.abTestConfig();
        if (abTestConfig != null) {
            for (Map.Entry<String, String> entry : abTestConfig.entrySet()) {
                ClientCommon.Experiment abTestPkg = new ClientCommon.Experiment();
                abTestPkg.name = entry.getKey();
                abTestPkg.value = entry.getValue();
                abTestDataPackageList.add(abTestPkg);
            }
        }
        return (ClientCommon.Experiment[]) abTestDataPackageList.toArray(new ClientCommon.Experiment[0]);
    }
}
