/*
 * Application subclass that runs registered InitModules through attachBaseContext and then
 * onCreate, timing each call. It also routes activity lifecycle events to registered
 * ActivityCallbacks through a single dispatcher. Modules run in registration order and take part
 * only in the phases that start after they are registered: a module registered after
 * attachBaseContext misses onAttach, and one registered after onCreate misses both. The static
 * instance becomes available once the base context is attached.
 */
package com.kwai.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;

public class ApplicationBase extends Application {

    private final InitManager mInitManager = new InitManager();

    private static ApplicationBase sInstance;

    /** The running application, set when its base context is attached. */
    public static ApplicationBase getInstance() {
        return sInstance;
    }
    /**
     * Created in the constructor so registerLifecycleCallback works before onCreate; it receives
     * events only after onCreate registers it with the framework.
     */
    private ActivityCallbackDispatcher mActivityLifeCycleDispatcher;

    public ApplicationBase() {
        mActivityLifeCycleDispatcher = new ActivityCallbackDispatcher();
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Set before any module runs, so modules may call getInstance from onAttach.
        sInstance = this;
        InitManager mInitManager = this.mInitManager;
        // Iterates the module list directly, so a module that registers or unregisters a module
        // inside its callback makes the iterator throw ConcurrentModificationException.
        for (InitModule module : mInitManager.modules) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            module.onAttach(base);
            // The cost is in milliseconds: a module whose onAttach takes 15 ms is recorded, and
            // one that takes 8 ms is not.
            mInitManager.recordTiming(module, "onApplicationAttachBaseContext", SystemClock.elapsedRealtime() - elapsedRealtime);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The dispatcher is registered before the modules' onCreate runs, so lifecycle callbacks
        // that modules add at this point are in place for the first activity.
        this.registerActivityLifecycleCallbacks(mActivityLifeCycleDispatcher);
        InitManager mInitManager = this.mInitManager;
        for (InitModule module : mInitManager.modules) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            module.onCreate(this);
            mInitManager.recordTiming(module, "onApplicationCreate", SystemClock.elapsedRealtime() - elapsedRealtime);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
    }

    public void registerInitModule(InitModule initModule) {
        mInitManager.modules.add(initModule);
    }

    public void unregisterInitModule(InitModule initModule) {
        mInitManager.modules.remove(initModule);
    }

    public <T extends Activity> void registerLifecycleCallback(ActivityCallback<T> activityCallback) {
        mActivityLifeCycleDispatcher.callbacks.add(activityCallback);
    }

    public <T extends Activity> void unregisterLifecycleCallback(ActivityCallback<T> activityCallback) {
        mActivityLifeCycleDispatcher.callbacks.remove(activityCallback);
    }

}
