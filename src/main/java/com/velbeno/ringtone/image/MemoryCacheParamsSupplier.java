/*
 * Supplies the bitmap memory cache limits, building new params on each call with a size derived
 * from the app's memory class.
 */
package com.velbeno.ringtone.image;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.velbeno.ringtone.Application;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
  /**
   * Set at construction, so the application context must be available before this supplier is
   * created.
   */
  private final Context appContext = Application.getAppContext();
  private final ActivityManager activityManager =
      (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

  @Override
  public MemoryCacheParams get() {
    return createParams();
  }

  public MemoryCacheParams createParams() {
    // Caps the cache at the computed byte size and 256 entries, with no limit on eviction queue
    // size, eviction queue entries or the size of a single entry.
    return new MemoryCacheParams(
        getMemoryCacheSize(),
        256,
        Integer.MAX_VALUE,
        Integer.MAX_VALUE,
        Integer.MAX_VALUE);
  }

  // Picks the memory cache size from the device's memory class.
  private int getMemoryCacheSize() {
    final int maxMemory =
        Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
    if (maxMemory < 32 * ByteConstants.MB) {
      return 4 * ByteConstants.MB;
    } else if (maxMemory < 64 * ByteConstants.MB) {
      return 6 * ByteConstants.MB;
    } else {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        return 20 * ByteConstants.MB;
      } else {
        // Example: a memory class of 256 gives 256 MB / 10 + 40 MB, about 65.6 MB.
        return maxMemory / 10 + 40 * ByteConstants.MB;
      }
    }
  }
}
