// Stands in for the Azeroth middleware SDK's context holder: the app's context and debug flag, app
// info, the module/SDK version registries and the stat logger (events are kept for reading back).
package com.kwai.middleware.azeroth;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.kwai.middleware.azeroth.logger.BinaryEvent;
import com.kwai.middleware.azeroth.logger.CustomStatEvent;
import com.kwai.middleware.azeroth.logger.ElementShowEvent;
import com.kwai.middleware.azeroth.logger.EventLogger;
import com.kwai.middleware.azeroth.logger.ExceptionEvent;
import com.kwai.middleware.azeroth.logger.Page;
import com.kwai.middleware.azeroth.logger.TaskEvent;
import com.velbeno.utility.AppContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AzerothContext {
  private static final AzerothContext INSTANCE = new AzerothContext();

  /** Every event handed to the stat logger, oldest first. */
  public final List<Object> loggedEvents = new CopyOnWriteArrayList<>();
  private final Registry sdkVersions = new Registry();
  private final Registry modules = new Registry();
  private final EventLogger statLogger = new EventLogger() {
    @Override public void logPage(Page page) { loggedEvents.add(page); }
    @Override public void logTaskEvent(TaskEvent taskEvent) { loggedEvents.add(taskEvent); }
    @Override public void logBinaryEvent(BinaryEvent binaryEvent) { loggedEvents.add(binaryEvent); }
    @Override public void logCustomStatEvent(CustomStatEvent event) { loggedEvents.add(event); }
    @Override public void logElementShowEvent(ElementShowEvent event) { loggedEvents.add(event); }
    @Override public void logExceptionEvent(ExceptionEvent event) { loggedEvents.add(event); }
  };

  public static AzerothContext getInstance() {
    return INSTANCE;
  }

  public Context getContext() {
    return AppContext.context;
  }

  public Application getApplication() {
    return (Application) AppContext.context.getApplicationContext();
  }

  public boolean isDebug() {
    return AppContext.debug;
  }

  public AppInfo getAppInfo() {
    return new AppInfo();
  }

  public Registry getSdkVersionRegistry() {
    return sdkVersions;
  }

  public Registry getModuleRegistry() {
    return modules;
  }

  public EventLogger getStatLogger() {
    return statLogger;
  }

  public static final class AppInfo {
    public String getAppVer() {
      return AppContext.versionName;
    }

    public String getSysVer() {
      return Build.VERSION.RELEASE;
    }
  }

  /** Name to version of each module or SDK that registered itself. */
  public static final class Registry {
    public final Map<String, String> versions = new ConcurrentHashMap<>();

    public void register(String name, String version) {
      versions.put(name, version);
    }
  }
}
