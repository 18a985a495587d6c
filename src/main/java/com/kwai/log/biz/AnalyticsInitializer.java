/*
 * Starts the app's analytics, crash-reporting, update and security SDKs, each through its own
 * static method that the host calls with an application context, and keeps one static context for
 * later lookup. initContext stores only the first context it is given, and getContext throws until
 * initContext has run. initAnalytics ties two SDKs together: Kanas reads globalId through a
 * supplier rather than a copied value, and the security SDK's success path later fills globalId
 * with the id returned by getEGidByCallback. Until that callback succeeds, the supplier yields the
 * empty initial value.
 */
package com.kwai.log.biz;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kuaishou.android.security.KSecurity;
import com.kuaishou.android.security.kfree.ISecurityDfpCallback;
import com.kuaishou.android.security.ku.KSException;
import com.kuaishou.android.security.ku.klog.KSecuritySdkILog;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.location.Location;
import com.kwai.log.biz.bizlog.BizLogDelegate;
import com.kwai.log.biz.bizlog.BizLogImpl;
import com.kwai.log.biz.bugly.BuglyHelper;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsInitializer {

    /**
     * Starts empty. Only the id callback in initAnalytics replaces it, and only with a non-empty
     * value.
     */
    public static String globalId = "";

    private static Context appContext;

    public static void initContext(Context context) {
        // The first call wins, and later calls with another context are ignored.
        if (appContext == null) {
            appContext = context;
        }
    }

    public static Context getContext() {
        if (appContext == null) {
            // Reached when initContext has not run yet.
            throw new IllegalArgumentException("please init sContext!!!");
        } else {
            return appContext;
        }
    }

    public static void initMta(Context applicationContext, String userId, String initChannel) {
        // The returned id is not used here.
        StatConfig.getMid(applicationContext);
        // 设置MTA上报添加userId与channel
        JSONObject property = new JSONObject();

        // A JSONException here only prints a stack trace, and the property object is still
        // reported with whatever keys were added before the failure.
        try {
            property.put("suoDeviceId", userId);
            property.put("isDebug", false);
            property.put("userGroup", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A start failure is caught and logged with its message; callers see no exception.
        try {
            StatConfig.setDebugEnable(false);
            StatConfig.setInstallChannel(initChannel);

            StatService.startStatService(applicationContext, "YOUR_MTA_APP_KEY", "3.4.7");
            StatService.reportCustomProperty(applicationContext, property);
        } catch (MtaSDkException e) {
            // mta初始化失败
            Log.e("AnalyticsInitializer", (new StringBuilder()).append("MTA初始化失败").append(e).toString(), e);
        }
    }

    public static void initTCAgent(Context applicationContext, String tcAgentChannel) {
        // 数据采集
        TCAgent.init(applicationContext, "YOUR_WELRITIX_APP_ID", tcAgentChannel);
        TCAgent.setReportUncaughtExceptions(false);
    }

    public static void initBugly(Context applicationContext) {
        // MTA's own Java and native crash capture is switched off before Bugly is initialized.
        StatCrashReporter reporter = StatCrashReporter.getStatCrashReporter(applicationContext);
        reporter.setJavaCrashHandlerStatus(false);
        reporter.setJniNativeCrashStatus(false);
        try {
            Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false);
            // A user tag stored before init is applied only if it is non-empty. Any Throwable from
            // init or tagging is printed and swallowed.
            if (BuglyHelper.userTag != null && !BuglyHelper.userTag.isEmpty()) {
                BuglyHelper.setUserTag(BuglyHelper.userTag);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void initBeta(Context applicationContext) {
        Beta.canNotifyUserRestart = true;
        Beta.installTinker(applicationContext);
    }

    public static void initAnalytics(Application application, String baseUrl, String analyticChannel, String userId, String appCode) {
        // Kanas receives a single host, the given baseUrl.
        List<String> list = new ArrayList<>();
        list.add(baseUrl);
        // Logs are reported every 1000 ms. The agent returns the userId captured from the
        // arguments, a new empty Location and an empty A/B map on each call.
        Kanas.get().startWithConfig(application, KanasConfig.builder(application)
                .hosts(list)
                .productName("66ringtone")
                .channel(analyticChannel)
                .platform(1)
                .debugMode(false)
                .showPageInfoView(false)
                .logReportIntervalMs(1000L)
                .globalId(() -> globalId)
                .agent(new KanasAgent() {
                    @Override
                    public String userId() {
                        return userId;
                    }

                    @Override
                    public Location location() {
                        return new Location();
                    }

                    @Override
                    public Map<String, String> abTestConfig() {
                        return new HashMap<>();
                    }
                })
                .build());

        final BizLogDelegate defaultImpl = BizLogDelegate.INSTANCE;
        // Installs BizLogImpl so that the security callbacks below send their GID_SUCCESS and
        // GID_FAIL events through it.
        BizLogDelegate.setImpl(new BizLogImpl());
        try {
            // Captured once, before Initialize. Each callback reports cost as the milliseconds
            // elapsed since this point, so a callback arriving 350 ms later logs the cost "350".
            final long startTime = System.currentTimeMillis();
            KSecurity.Initialize(application, "YOUR_KSECURITY_APP_KEY", "YOUR_KSECURITY_SECRET", "66ringtone", appCode, new KSecuritySdkILog() {
                @Override
                public void report(String s, String s1) {
                    new StringBuilder("安全sdk上报的一些信息: ").append(s).append(" ").append(s1);
                }

                @Override
                public void onSecuriySuccess() {
                    // The id is requested only after the security SDK reports success. Its own
                    // success and failure arrive through this second callback.
                    KSecurity.getEGidByCallback("66ringtone", new ISecurityDfpCallback() {
                        @Override
                        public void onSuccess(String s) {
                            // An empty id leaves globalId unchanged and logs nothing.
                            if (!TextUtils.isEmpty(s)) {
                                globalId = s;
                                Bundle bundle = new Bundle();
                                bundle.putString("cost", "" + (System.currentTimeMillis() - startTime));
                                BizLogDelegate.INSTANCE.logEventWithParams("GID_SUCCESS", bundle);
                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            Bundle bundle = new Bundle();
                            bundle.putString("cost", "" + (System.currentTimeMillis() - startTime));
                            // The error code and message are joined into the exception text, so
                            // code 5 with the message timeout gives "5:timeout".
                            BizLogDelegate.INSTANCE.logErrorWithParams("GID_FAIL", bundle, new Exception(i + ":" + s));
                        }
                    });
                }

                @Override
                public void onSeucrityError(KSException e) {
                    // Initialization errors are logged under the same GID_FAIL event as a failed
                    // id fetch, with the same cost parameter.
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putString("cost", "" + (System.currentTimeMillis() - startTime));
                    BizLogDelegate.INSTANCE.logErrorWithParams("GID_FAIL", bundle, e);
                }
            });
        } catch (Throwable throwable) {
            // Any Throwable thrown while calling Initialize is printed and swallowed, so
            // initAnalytics does not throw from this step.
            throwable.printStackTrace();
        }
    }

    public static void disableKanasPageView() {
        Kanas.get().disableAutoPageView();
    }
}
