/*
 * Ties the local proxy server to HomeActivity. Each resume starts the proxy if it is not running,
 * and a destroy stops it once the activity stack monitor reports no tracked activities. The
 * isStarted checks keep start and stop from being called twice.
 */
package com.velbeno.ringtone.init.module;

import android.app.Activity;

import com.kwai.app.lifecycle.ActivityCallback;
import com.velbeno.ringtone.Application;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.proxy.ProxyServerProvider;

public final class HomeActivityModule extends ActivityCallback {

    @Override
    public final void onResumed(final Activity activity) {
        HomeActivity homeActivity = (HomeActivity) activity;
        super.onResumed(homeActivity);
        // Checked on every resume, so a proxy that was stopped while away is started again on
        // return.
        if (!ProxyServerProvider.isStarted(homeActivity))
            ProxyServerProvider.start(homeActivity);
    }

    @Override
    public final void onDestroyed(final Activity activity) {
        HomeActivity homeActivity = (HomeActivity) activity;
        super.onDestroyed(homeActivity);
        Application appContext = Application.getAppContext();
        if (appContext.getActivityStackMonitor().isStackEmpty()
                && ProxyServerProvider.isStarted(homeActivity))
            ProxyServerProvider.stop(homeActivity);
    }

    public HomeActivityModule() {
        super(HomeActivity.class);
    }
}
