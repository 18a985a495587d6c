/*
 * Sets up crash reporting and patching only in the main process. At attach it enables the restart
 * notification and calls Beta.installTinker. At create it turns off StatCrashReporter's Java and
 * native crash handlers before calling Bugly.init.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;
import android.content.Context;

import com.kwai.app.lifecycle.InitModule;
import com.tencent.bugly.beta.Beta;
import com.tencent.stat.StatCrashReporter;
import com.velbeno.bugly.Bugly;
import com.velbeno.utility.utils.DeviceUtils;

public final class BuglyInitModule extends InitModule {
    @Override
    public final void onCreate(Application application) {
        if (DeviceUtils.isMainProcess(application)) {
            StatCrashReporter statCrashReporter = StatCrashReporter.getStatCrashReporter(application);
            statCrashReporter.setJavaCrashHandlerStatus(false);
            statCrashReporter.setJniNativeCrashStatus(false);
            Bugly.init(application);
        }
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);

        if (DeviceUtils.isMainProcess(context)) {
            Beta.canNotifyUserRestart = true;
            Beta.installTinker(context);
        }
    }
}
