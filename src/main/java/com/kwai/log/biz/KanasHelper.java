/*
 * Starts the Kanas logging SDK with one report host, a fixed product name and platform, debug mode
 * and the page-info view off, a one-second report interval and the caller's channel, agent and
 * global id. It then routes BizLogProxy to a KanasBizLog so business logs go through Kanas.
 */
package com.kwai.log.biz;

import android.app.Application;
import android.content.Context;

import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.log.biz.kanas.BizLogProxy;
import com.kwai.log.biz.kanas.KanasBizLog;

import java.util.ArrayList;
import java.util.List;

public final class KanasHelper {

    public static Context appContext;

    public static void start(
            Application application,
            String kanasUrl,
            String appChannel,
            KanasAgent agent,
            final String globalId) {
        List hosts = new ArrayList<>();
        hosts.add(kanasUrl);
        Kanas.get().startWithConfig(application,
                KanasConfig.builder(application)
                        .hosts(hosts)
                        .productName("66ringtone")
                        .channel(appChannel)
                        .platform(1)
                        .debugMode(false)
                        .showPageInfoView(false)
                        .logReportIntervalMs(1000L)
                        .globalId(() -> wrapGlobalId(globalId))
                        .agent(agent)
                        .build());

        BizLogProxy.INSTANCE.setDelegate(new KanasBizLog());
    }

    public static void disableAutoPageView2() {
        Kanas.get().disableAutoPageView();
    }

    private static String wrapGlobalId(String globalId) {
        return globalId;
    }


    public static Context getContext() {
        // Nothing here assigns appContext; it must be set from outside before this is called, or
        // this throws.
        if (appContext == null) {
            throw new IllegalArgumentException("please init sContext!!!");
        }
        return appContext;
    }
}
