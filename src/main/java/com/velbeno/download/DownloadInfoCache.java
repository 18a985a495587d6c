/*
 * Keeps an in-memory list of DownloadInfo records, mirrored to one serialized file per download id
 * in a "download_infos" directory under the app's files dir. saveInfo and removeInfo only queue
 * work on a single worker thread, so their list and file changes happen later, one at a time, in
 * the order they were submitted. loadInfos runs on the caller's thread: it refills the list from
 * disk and drops expired entries. getInfos hands out a copy.
 */
package com.velbeno.download;

import com.lsjwzh.utils.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadInfoCache {
  /**
   * One core and one max thread with an unbounded queue, so queued saves and removals never
   * overlap and run in the order they were submitted.
   */
  public static final ExecutorService executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
      new LinkedBlockingQueue());

  /**
   * Copy-on-write lets the for-each loops remove entries mid-iteration without a
   * ConcurrentModificationException.
   */
  private static List<DownloadInfo> downloadInfos = new CopyOnWriteArrayList<>();

  /**
   * DownloadConfig.context must already be set when this class is first used, since this
   * initializer reads it.
   */
  private static File infoDir = new File(DownloadConfig.context.getFilesDir(), "download_infos");

  static {
    if (!infoDir.exists()) {
      infoDir.mkdirs();
    }
  }

  public static void saveInfo(final DownloadInfo info) {
    executor.submit(new Runnable() {
      @Override
      public final void run() {
        // Matching uses DownloadInfo.equals; a replaced entry passes its earlier expire time on to
        // the new one.
        if (downloadInfos.contains(info)) {
          int index = downloadInfos.indexOf(info);
          DownloadInfo orig = downloadInfos.get(index);
          info.mExpireTime = orig.mExpireTime;
          downloadInfos.remove(index);
        }

        downloadInfos.add(info);

        try {
          FileOutputStream fos =
              new FileOutputStream(new File(infoDir, String.valueOf(info.mDownloadId)));
          try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(info);
            oos.close();
          } finally {
            fos.close();
          }
        } catch (IOException io) {
          io.printStackTrace();
        }
      }
    });
  }

  public static void removeInfo(final int downloadId) {
    executor.submit(new Runnable() {
      @Override
      public final void run() {
        for (DownloadInfo info : downloadInfos) {
          if (downloadId == info.mDownloadId) {
            downloadInfos.remove(info);
            new File(infoDir, String.valueOf(info.mDownloadId)).delete();
            break;
          }
        }
      }
    });
  }

  public static synchronized List<DownloadInfo> getInfos() {
    return new ArrayList<>(downloadInfos);
  }

  public static void loadInfos() {
    try {
      // Clearing first keeps repeated loads from duplicating entries.
      downloadInfos.clear();

      // load info files.
      File[] files = infoDir.listFiles();
      if (files != null && files.length > 0) {
        for (File file : files) {
          FileInputStream fis = new FileInputStream(file);
          try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            downloadInfos.add((DownloadInfo) ois.readObject());
            ois.close();
          } finally {
            fis.close();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // on failure, remove the stored files.
      try {
        FileUtils.deleteDirectory(infoDir);
        infoDir.mkdirs();
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }

    // check if expired.
    for (DownloadInfo info : downloadInfos) {
      // For example, an entry with expire time 1000 read at time 2000 is dropped from both the
      // list and the disk.
      if (info.mExpireTime < System.currentTimeMillis()) {
        downloadInfos.remove(info);
        new File(infoDir, String.valueOf(info.mDownloadId)).delete();
      }
    }
  }
}
