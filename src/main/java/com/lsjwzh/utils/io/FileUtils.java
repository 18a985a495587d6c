package com.lsjwzh.utils.io;

import android.os.StatFs;

import com.lsjwzh.util.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The kit's file utility: copying, names and extensions of paths and URLs, sizes and deletion.
 * Callers also reach it as FileCopier, FileNameUtils, FileTypes, CloseUtils and FileUtil.
 */
public final class FileUtils {
  private FileUtils() {}

  public static void copyFile(File src, File dest) throws IOException {
    copy(new FileInputStream(src), dest);
  }

  public static Boolean copy(File src, File dest) throws IOException {
    return copy(new FileInputStream(src), dest);
  }

  /** Copies the stream into dest (its folder is made) and closes the stream. */
  public static Boolean copy(InputStream in, File dest) throws IOException {
    File parent = dest.getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
    OutputStream out = null;
    try {
      out = new FileOutputStream(dest);
      IoUtils.copy(in, out);
      return true;
    } finally {
      IoUtils.closeQuietly(in);
      IoUtils.closeQuietly(out);
    }
  }

  /** The last path segment of a path or URL, without query or fragment. */
  public static String getFileName(String path) {
    if (path == null) {
      return "";
    }
    int end = path.length();
    int q = path.indexOf('?');
    if (q >= 0) {
      end = q;
    }
    int h = path.indexOf('#');
    if (h >= 0 && h < end) {
      end = h;
    }
    String p = path.substring(0, end);
    return p.substring(p.lastIndexOf('/') + 1);
  }

  /** The text after the last dot of the file name, or "" when there is none. */
  public static String getExtension(String path) {
    String name = getFileName(path);
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  public static String getBaseName(String path) {
    String name = getFileName(path);
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  /** A file name for a downloaded URL: the URL's hash with the URL's extension. */
  public static String urlToFileName(String url) {
    String ext = getExtension(url);
    return url.hashCode() + (ext.isEmpty() ? "" : "." + ext);
  }

  public static String fileNameFor(String url) {
    return urlToFileName(url);
  }

  public static boolean isJpeg(String extension) {
    return "jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension);
  }

  public static boolean isImageFile(File file) {
    String ext = getExtension(file.getName()).toLowerCase(Locale.US);
    return isJpeg(ext) || ext.equals("png") || ext.equals("webp") || ext.equals("gif")
        || ext.equals("bmp");
  }

  /** The total size of the files, folders counted with everything in them. */
  public static long getFilesSize(File[] files) {
    long size = 0;
    for (File file : files) {
      if (file.isDirectory()) {
        File[] children = file.listFiles();
        size += children == null ? 0 : getFilesSize(children);
      } else {
        size += file.length();
      }
    }
    return size;
  }

  public static long getAvailableBytes(String path) {
    return new StatFs(path).getAvailableBytes();
  }

  /** Deletes everything inside the folder, keeping the folder. */
  public static void cleanDirectory(File dir) throws IOException {
    File[] children = dir.listFiles();
    if (children == null) {
      return;
    }
    for (File child : children) {
      if (child.isDirectory()) {
        deleteDirectory(child);
      } else if (!child.delete() && child.exists()) {
        throw new IOException("Unable to delete " + child);
      }
    }
  }

  public static void deleteDirectory(File dir) throws IOException {
    if (!dir.exists()) {
      return;
    }
    cleanDirectory(dir);
    if (!dir.delete()) {
      throw new IOException("Unable to delete " + dir);
    }
  }

  public static boolean deleteQuietly(File file) {
    try {
      if (file.isDirectory()) {
        deleteDirectory(file);
        return true;
      }
      return file.delete();
    } catch (Exception e) {
      return false;
    }
  }

  public static void close(Closeable closeable) {
    IoUtils.closeQuietly(closeable);
  }

  public static void closeQuietly(Closeable closeable) {
    IoUtils.closeQuietly(closeable);
  }
}
