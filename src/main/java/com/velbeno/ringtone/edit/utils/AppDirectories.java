/*
 * Hands out the transition, temp and skin folders under AppContext.rootDir, creating them on
 * demand. Each getter caches its File and drops the cache when the root has changed since. It then
 * makes sure the folder exists before returning it. The synchronized getters share the class lock.
 */
package com.velbeno.ringtone.edit.utils;

import android.os.Environment;

import com.velbeno.utility.AppContext;

import java.io.File;

public final class AppDirectories {
  static volatile File transitionDir;
  static volatile File tempDir;
  static volatile File skinDir;

  public static synchronized File getTransitionDir() {
    if (transitionDir != null) {
      // Comparing the cached folder's parent with the current root rebuilds the folder when
      // rootDir now points elsewhere.
      if (!transitionDir.getParent().equals(AppContext.rootDir.getAbsolutePath())) {
        transitionDir = null;
      }
    }
    if (transitionDir == null) {
      transitionDir = childDir(AppContext.rootDir, ".transition");
    }
    return ensureDir(transitionDir);
  }

  public static synchronized File getCacheRoot() {
    return AppContext.rootDir;
  }

  public static synchronized File getTempDir() {
    if (tempDir != null) {
      if (!tempDir.getParent().equals(AppContext.rootDir.getAbsolutePath())) {
        tempDir = null;
      }
    }
    if (tempDir == null) {
      tempDir = childDir(AppContext.rootDir, ".tmp");
    }
    return ensureDir(tempDir);

  }

  /**
   * Neither cached nor created: it only builds the DCIM/Camera path on external storage.
   */
  public static File getCameraDir() {
    return new File(Environment.getExternalStorageDirectory().getPath(), "/DCIM/Camera/");
  }

  public static synchronized File getSkinDir() {
    if (skinDir != null) {
      if (!skinDir.getParent().equals(AppContext.rootDir.getAbsolutePath())) {
        skinDir = null;
      }
    }
    if (skinDir == null) {
      skinDir = childDir(AppContext.rootDir, ".skin");
    }
    return ensureDir(skinDir);
  }

  /**
   * Recreates a cached folder that has been deleted since it was first made.
   */
  private static File ensureDir(File dir) {
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir;
  }

  private static File childDir(File parent, String name) {
    parent = new File(parent, name);
    parent.mkdirs();
    return parent;
  }
}
