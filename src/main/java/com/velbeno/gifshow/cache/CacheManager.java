/*
 * Lazily created singleton around an LruDiskCache in the app's external cache directory, or in one
 * set through setCacheDir. Opening the cache closes any previous instance, sizes the new one from
 * the available disk space, and may queue a CacheCleaner on a background executor that deletes
 * directory entries the cache does not track. Instance methods lock the manager and reopen the
 * cache whenever the directory has changed. The cleaner runs without that lock and so rechecks
 * isClosed for each file.
 */
package com.velbeno.gifshow.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lsjwzh.utils.io.FileUtils;
import com.velbeno.utility.AppGlobals;
import com.velbeno.utility.Log;
import com.velbeno.utility.StorageUtils;
import com.velbeno.utility.cache.LruDiskCache;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public final class CacheManager {

    /**
     * Holds the cache only weakly, so a cache that has been dropped is skipped and not kept alive.
     */
    public static final class CacheCleaner extends WeakRefRunnable<LruDiskCache> {

        public CacheCleaner(LruDiskCache cache) {
            super(cache);
        }

        @Override
        protected final void clean() {
            LruDiskCache cache = !isReferenceAlive() ? null : ref.get();
            if (cache == null || cache.isClosed()) {
                return;
            }
            File folder = cache.directory;
            long expectFreeSpace = FileUtils.getFilesSize(new File[]{});
            long freeSpace = cache.size();

            // Files are deleted only when the cache's size is below the value computed by
            // FileUtils.getFilesSize.
            if (freeSpace < expectFreeSpace) {
                File[] subFiles = folder.listFiles();
                if (subFiles != null) {
                    for (File file : subFiles) {
                        try {
                            // Rechecked for each file because openCache may close this cache on
                            // another thread during the loop.
                            if(cache.isClosed()) {
                                return;
                            }
                            if (file == null) {
                                continue;
                            }
                            // Subdirectories are emptied and then deleted. A failure while
                            // emptying one is only logged, and the delete then fails on the folder
                            // that is still not empty.
                            if (file.isDirectory()) {
                                try {
                                    FileUtils.cleanDirectory(file);
                                } catch (Throwable et) {
                                    et.printStackTrace();
                                }
                                file.delete();
                                continue;
                            }
                            String fileName = file.getName();
                            if (TextUtils.isEmpty(fileName)) {
                                continue;
                            }
                            // Judges a temporary file by its entry key, so "abc.tmp" is checked as
                            // "abc". A name that is exactly ".tmp" stays as it is and does not
                            // become empty.
                            if (fileName.endsWith(TMP) && fileName.length() > TMP.length()) {
                                fileName = fileName.substring
                                        (0, fileName.length() - TMP.length());
                            }
                            // Journal files and files whose key still has an entry are kept.
                            // Errors are caught per file, so one bad file does not end the pass.
                            if (fileName.contains("journal")
                                    || (LruDiskCache.isValidKey(fileName) && cache.get(fileName) != null)) {
                                continue;
                            }
                            file.delete();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public static class NoMoreDiskSpaceException extends IOException {
        private static final long serialVersionUID = 1L;
    }//没有剩余的存储空间

    private volatile Gson gson = new Gson();

    public LruDiskCache diskCache;

    private static volatile CacheManager instance;//缓存管理类的单例

    private static File cacheDir;//缓存文件夹
    private static long cacheSize;//缓存的大小
    private List<Object> pendingEntries = new LinkedList<>();

    private CacheManager() {
        openCache();
    }

    /**
     * Class-level synchronization means concurrent first calls create one manager, whose
     * constructor opens the cache at once.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private static File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = AppGlobals.appContext.getExternalCacheDir();
        }
        return cacheDir;
    }

    /**
     * Reopens nothing itself; the next ensureOpen sees the changed path and reopens the cache
     * there.
     */
    public static void setCacheDir(File cacheDir) {
        CacheManager.cacheDir = cacheDir;
    }

    private synchronized boolean openCache() {
        if (!StorageUtils.isStorageAvailable(AppGlobals.appContext)) {
            return false;
        }

        if (diskCache != null) {
            try {
                // The old cache is closed and cleared before a new one is opened, possibly on a
                // different directory.
                diskCache.close(true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            diskCache = null;
        }

        try {
            File cacheDir = getCacheDir();

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            long space = FileUtils.getAvailableBytes(cacheDir.getAbsolutePath());
            long clearSpace = FileUtils.getFilesSize(new File[]{});
            long cacheSize = space + clearSpace;

            // Clamps the limit between 20971520 and 83886080 bytes. A sum of 100000000 gives
            // 83886080, a sum of 5000000 gives 20971520, and values in between are used as they
            // are.
            long maxSize = Math.max(Math.min(cacheSize, 83886080L), 20971520L);

            if (cacheSize < 20971520L) {
                for (Object o : pendingEntries) {

                }
            }

            diskCache = LruDiskCache.open(cacheDir, maxSize);
            // The cleaner runs on the Async executor, so opening does not wait for files to be
            // deleted.
            if (diskCache.size() < clearSpace) {
                Runnable cleaner = new CacheCleaner(diskCache);
                // 异步清理
                com.kwai.async.Async.submit(cleaner);
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        for (Object pair : pendingEntries) {

        }
        return false;
    }

    private synchronized boolean needsReopen() {
        // Compares absolute paths, so a directory changed by setCacheDir triggers a reopen even
        // while a cache is open.
        return diskCache == null
                || !diskCache.directory.getAbsolutePath().equals(getCacheDir().getAbsolutePath());
    }

    private synchronized boolean ensureOpen() {
        if (needsReopen()) {
            return openCache();
        }
        return (diskCache != null);
    }

    private synchronized void flushCache() {
        if (ensureOpen()) {
            try {
                diskCache.flush();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存文件
     *
     * @param cacheKey 缓存名称
     */

    @NonNull
    public final synchronized File getCachedFile(@NonNull final String cacheKey) {
        // A cached key yields the entry's first file. Otherwise, including when opening or the
        // lookup fails, it yields a path named after the key in the cache directory, which may not
        // exist.
        if (ensureOpen()) {
            LruDiskCache.Value value = null;
            try {
                value = diskCache.get(cacheKey);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (value == null) {
                return new File(getCacheDir(), cacheKey);
            } else {
                return value.files[0];
            }
        }
        return new File(getCacheDir(), cacheKey);
    }

    /**
     * Counts the removed files and skips journals. Entries are removed through the cache, and
     * deleting the file directly is the fallback when that throws.
     */
    public final synchronized int cleanCache(CleanCallback callback) {
        int count = 0;
        File[] files = CacheManager.getCacheDir().listFiles();
        if (files == null) {
            return count;
        }
        for (int idx = 0; idx < files.length; idx++) {
            File f = files[idx];
            String cacheName = f.getName();
            if (cacheName.contains("journal")) {
                continue;
            }
            if (diskCache != null) {
                try {
                    if (diskCache.remove(cacheName)) {
                        count++;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    Log.e("@", "remove fail:" + cacheName, t);
                    if (f.delete()) {
                        count++;
                    }
                }
            } else {
                if (f.delete()) {
                    count++;
                }
            }
            // Asked after each file, for example index 4 of 10; returning true stops the loop, and
            // files removed so far are still counted and flushed.
            if (callback.shouldStop(idx, files.length, this)) {
                break;
            }
        }
        flushCache();
        return count;
    }

    //标识临时文件的后缀
    private static final String TMP = ".tmp";

    /**
     * Serializable pair of a JSON string and an expiry value; the fixed serialVersionUID keeps
     * stored instances readable.
     */
    static class CacheEntry implements Serializable {

        private static final long serialVersionUID = -5682307075359201485L;

        public final String mJson;
        public final long mExpireDate;

        public CacheEntry(String json, long expireDate) {
            mJson = json;
            mExpireDate = expireDate;
        }

    }

}
