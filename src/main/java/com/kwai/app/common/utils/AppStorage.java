/*
 * Keeps the app's folder locations as static File fields, which start as paths under the external
 * storage root. init moves the photo download, files and cache folders under the given base
 * folder, keeping each folder's name, and then moves an old cache folder on external storage to
 * its new name. Each getter creates its folder on demand and returns it. getFilesDir and
 * getAppCacheDir need init to have run first, since those two fields start null.
 */
package com.kwai.app.common.utils;

import android.content.Context;
import android.os.Environment;

import com.lsjwzh.utils.io.FileUtils;

import java.io.File;
import java.io.IOException;

public final class AppStorage {

    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * These start under the external storage root; init replaces every one of them except
     * diagnosisDir, which keeps this location.
     */
    private static File baseDir = new File(externalStorageRoot + "/ling66");
    private static File photoDownloadDir = new File(externalStorageRoot + "/ling66/.photo_download");
    private static File diagnosisDir = new File(externalStorageRoot + "/ling66/.diagnosis");
    private static File filesDir = null;
    public static File appCacheDir = null;


    public static void init(Context context, File base) {
        // These two paths are built only so the lines below can take their last names, ".cache"
        // and ".files"; both are replaced right after.
        appCacheDir = new File(externalStorageRoot + "/Android/data/" + context.getPackageName() + "/cache/.cache");
        filesDir = new File(externalStorageRoot + "/Android/data/" + context.getPackageName() + "/cache/.files");
        baseDir = base;
        // Moving a folder keeps its name, so a base of /x gives /x/.photo_download.
        photoDownloadDir = new File(base, photoDownloadDir.getName());
        filesDir = new File(base, filesDir.getName());
        appCacheDir = new File(base, appCacheDir.getName());
        migrateLegacyCache();
    }

    /**
     * 迁移之前的 cache 目录到新的 {@link #appCacheDir} 目录。
     */
    private static void migrateLegacyCache() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File externalStorage = Environment.getExternalStorageDirectory();
        if (externalStorage == null) {
            return;
        }
        // Migration goes on only when DirUtils.check accepts the ling66 folder on external
        // storage.
        if (!DirUtils.check(new File(externalStorage, "ling66"))) {
            return;
        }
        File oldCacheDir = new File(new File(externalStorage, "ling66"), "cache");
        // The target stays in the external ling66 folder, not in the new base, so ling66/cache is
        // renamed to ling66/.cache.
        File newCacheDir = new File(new File(externalStorage, "ling66"), appCacheDir.getName());
        if (!oldCacheDir.exists()) {
            return;
        }
        // If the rename fails, the old folder and its content are deleted instead. A delete error
        // is only printed, and the new folder is still passed to DirUtils.setup.
        if (!oldCacheDir.renameTo(newCacheDir)) {
            try {
                FileUtils.deleteDirectory(oldCacheDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        DirUtils.setup(newCacheDir);
    }


    /**
     * The result of mkdirs is not checked, so the File returned here may still not exist on disk.
     */
    public static File getBaseDir() {
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        return baseDir;
    }

    public static File getPhotoDownloadDir() {
        if (!photoDownloadDir.exists()) {
            photoDownloadDir.mkdirs();
        }
        return photoDownloadDir;
    }


    public static File getDiagnosisDir() {
        if (!diagnosisDir.exists()) {
            diagnosisDir.mkdirs();
        }
        return diagnosisDir;

    }

    public static File getFilesDir() {
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir;
    }

    public static File getAppCacheDir() {
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }


}
