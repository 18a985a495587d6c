/*
 * Provides application directories. The four cached ones are hidden subfolders of
 * GlobalConfig.baseDir, rebuilt when their parent no longer equals the current base dir and
 * re-created if deleted since caching. The synchronized getters keep each check-and-replace
 * atomic. Camera and call-show directories are fixed external-storage paths, built on each call
 * and never created here.
 */
package com.velbeno.ringtone.edit.utils;

import android.os.Environment;

import com.velbeno.utility.GlobalConfig;

import java.io.File;

/**
 * Manages application directories.
 */
public class StorageDirs {
    static volatile File transitionDir;
    static volatile File tmpDir;
    static volatile File skinDir;
    static volatile File wallpaperDir;

    public synchronized static File getTransitionDir() {
        // Compares the parent path with the base dir's absolute path, so after baseDir changes the
        // next call builds .transition under the new base.
        if (transitionDir != null && !transitionDir.getParent().equals(GlobalConfig.baseDir.getAbsolutePath())) {
            // base dir changed
            transitionDir = null;
        }
        if (transitionDir == null) {
            transitionDir = getOrCreateSubDir(GlobalConfig.baseDir, ".transition");
        }
        return ensureDir(transitionDir);
    }

    public synchronized static File getBaseDir() {
        return GlobalConfig.baseDir;
    }

    public synchronized static File getTmpDir() {
        if (tmpDir != null && !tmpDir.getParent().equals(GlobalConfig.baseDir.getAbsolutePath())) {
            // base dir changed
            tmpDir = null;
        }
        if (tmpDir == null) {
            tmpDir = getOrCreateSubDir(GlobalConfig.baseDir, ".tmp");
        }
        return ensureDir(tmpDir);
    }

    public static File getCameraDir() {
        return new File(Environment.getExternalStorageDirectory().getPath(), "/DCIM/Camera/");
    }

    public static File getCallShowDir() {
        return new File(Environment.getExternalStorageDirectory().getPath(), "/ling66/.CallShow/");
    }

    public synchronized static File getSkinDir() {
        if (skinDir != null && !skinDir.getParent().equals(GlobalConfig.baseDir.getAbsolutePath())) {
            // base dir changed
            skinDir = null;
        }
        if (skinDir == null) {
            skinDir = getOrCreateSubDir(GlobalConfig.baseDir, ".skin");
        }
        return ensureDir(skinDir);
    }

    public synchronized static File getWallpaperDir() {
        if (wallpaperDir != null && !wallpaperDir.getParent().equals(GlobalConfig.baseDir.getAbsolutePath())) {
            // base dir changed
            wallpaperDir = null;
        }
        if (wallpaperDir == null) {
            wallpaperDir = getOrCreateSubDir(GlobalConfig.baseDir, ".wallpaper");
        }
        return ensureDir(wallpaperDir);
    }


    /**
     * Re-creates a directory deleted after it was cached, and returns the File whatever mkdirs
     * reports.
     */
    private static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Builds the child path and creates it along with any missing parents.
     */
    private static File getOrCreateSubDir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }
}
