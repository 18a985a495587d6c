package com.velbeno.ringtone.image;

import com.lsjwzh.utils.io.FileUtils;
import com.velbeno.gifshow.cache.CacheManager;

import java.io.File;

public class ThumbnailFileUtil {

  private static final String THUMBNAIL_FILENAME_SUFFIX = ".jpg";

  /** Returns the file that holds the thumbnail of the given file. */
  public static File getThumbnailFile(File target) {
    // Return the file directly if it is already an image file.
    if (FileUtils.isImageFile(target)) {
      return target;
    }
    // The name is the hash of the absolute path. Different paths with equal hashes share one
    // thumbnail file.
    String name = target.getAbsolutePath().hashCode() + THUMBNAIL_FILENAME_SUFFIX;
    return CacheManager.getInstance().getCachedFile(name);
  }
}
