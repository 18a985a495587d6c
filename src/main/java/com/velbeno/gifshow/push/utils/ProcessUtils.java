/*
 * Process and resource lookups backed by static caches. The current process name is found by
 * matching this pid in the running-process list, then reused. Whether this is the main or the push
 * process is decided by comparing that name with the package name. Drawable ids are stored by name
 * after the first successful lookup.
 */
package com.velbeno.gifshow.push.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProcessUtils {
  private static String cachedProcessName;
  private static final Map<String, Integer> resourceIdCache = new HashMap<String, Integer>();

  public static boolean isMainProcess(Context context) {
    String processName = getCurrentProcessName(context);
    return !TextUtils.isEmpty(processName) && processName.equals(context.getPackageName());
  }

  public static boolean isPushProcess(Context context) {
    String processName = getCurrentProcessName(context);
    // The push process name is the package name plus ":pushservice", for example
    // "com.example:pushservice".
    return !TextUtils.isEmpty(processName)
        && processName.equals(context.getPackageName() + ":" + "pushservice");
  }

  public static String getCurrentProcessName(Context context) {
    String processName;
    // Only a non-empty name is cached, so a lookup that returns null is tried again on the next
    // call.
    if (!TextUtils.isEmpty(cachedProcessName)) {
      return cachedProcessName;
    }

    try {
      int pid = android.os.Process.myPid();
      ActivityManager am = (ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE);
      if (am == null) return null;

      List<ActivityManager.RunningAppProcessInfo> processes = am
          .getRunningAppProcesses();

      if (processes != null) {
        for (ActivityManager.RunningAppProcessInfo process : processes) {
          if (process.pid == pid) {
            processName = process.processName;
            cachedProcessName = processName;
            return processName;
          }
        }
      }

      return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static Application getApplication(Context context) {
    Context curContext = context;
    // Follows getApplicationContext until it reaches an Application; a null context, or a null
    // application context along the way, returns null.
    while (curContext != null && !(curContext instanceof Application)) {
      curContext = curContext.getApplicationContext();
    }

    return (Application)curContext;
  }

  public static int getDrawableResId(Context context, String name) {
    Integer drawableResId = resourceIdCache.get(name);
    // A cached 0 counts as a miss, so a name with no resource is looked up again on every call.
    if (drawableResId != null && !(drawableResId == 0)) {
      return drawableResId;
    } else {
      drawableResId = context.getResources().getIdentifier(name, "drawable",
          context.getPackageName());
      // Falls back to the mipmap type when no drawable has that name; if both give 0, 0 is cached
      // and returned.
      if (drawableResId == 0) {
        drawableResId = context.getResources().getIdentifier(name, "mipmap",
            context.getPackageName());
      }
      resourceIdCache.put(name, drawableResId);
    }
    return drawableResId;
  }
}
