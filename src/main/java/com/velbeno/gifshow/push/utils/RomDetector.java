/*
 * Identifies the device's ROM family on the first call and answers later calls from the cached
 * label. It checks vendor system properties in a fixed order (MIUI, EMUI, OPPO, VIVO, SMARTISAN),
 * then looks for FLYME in Build.DISPLAY, and otherwise uses the upper-cased manufacturer.
 */
package com.velbeno.gifshow.push.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RomDetector {
  private static String romPropertyValue;
  private static String cachedRom;

  public static boolean isRom(String rom) {
    // Once a label is stored, later calls compare against it without reading any properties.
    if (cachedRom != null) {
      return cachedRom.equals(rom);
    }

    // The first property with a non-empty value wins, so a device reporting several properties is
    // labelled by the earliest check.
    romPropertyValue = readSystemProperty("ro.miui.ui.version.name");
    if (!TextUtils.isEmpty(romPropertyValue)) {
      cachedRom = "MIUI";
      return cachedRom.contains(rom);
    }

    romPropertyValue = readSystemProperty("ro.build.version.emui");
    if (!TextUtils.isEmpty(romPropertyValue)) {
      cachedRom = "EMUI";
      return cachedRom.contains(rom);
    }

    romPropertyValue = readSystemProperty("ro.build.version.opporom");
    if (!TextUtils.isEmpty(romPropertyValue)) {
      cachedRom = "OPPO";
      return cachedRom.contains(rom);
    }

    if (!TextUtils.isEmpty(romPropertyValue = readSystemProperty("ro.vivo.os.version"))) {
      cachedRom = "VIVO";
      return cachedRom.contains(rom);
    }

    if (!TextUtils.isEmpty(romPropertyValue = readSystemProperty("ro.smartisan.version"))) {
      cachedRom = "SMARTISAN";
      return cachedRom.contains(rom);
    }

    romPropertyValue = Build.DISPLAY;
    if (romPropertyValue.toUpperCase().contains("FLYME")) {
      cachedRom = "FLYME";
      return cachedRom.contains(rom);
    }

    romPropertyValue = "unknown";
    // The fallback label is the upper-cased manufacturer, so a query such as "OPPO" matches any
    // manufacturer string that contains it.
    cachedRom = Build.MANUFACTURER.toUpperCase();
    return cachedRom.contains(rom);
  }

  /**
   * 读取系统属性
   */
  @SuppressLint("PrivateApi") private static String readSystemProperty(String propName) {
    try {
      // SystemProperties.get is not public API, so it is reached by reflection. Any reflection
      // failure is printed and returns null, which isRom treats as an empty property.
      Class<?> clazz = Class.forName("android.os.SystemProperties");
      Method getMethod = clazz.getDeclaredMethod("get", String.class);
      return (String) getMethod.invoke(clazz, propName);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    return null;
  }
}
