/*
 * Static probes of device state read from /proc, /sys, Android system services, system settings
 * and StatFs. The methods keep no state between calls and don't depend on one another. Failures
 * the code catches turn into 0, an absent Optional or a fallback count instead of an exception.
 */
package com.kwai.kanas.device;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

public final class SystemInfo {
    // Value of the MemTotal line of /proc/meminfo, 0 if it can't be read
    public static long totalMemory() {
        try {
            // Reads the whole file as UTF-8 lines and stops at the first line that contains
            // MemTotal.
            for (String line : Files.asCharSource(new File("/proc/meminfo"), Charsets.UTF_8).readLines()) {
                if (line.contains("MemTotal")) {
                    // For a line such as "MemTotal:   3891234 kB" the whitespace split gives
                    // "MemTotal:", "3891234" and "kB", so index 1 is the number in kB; a line with
                    // no second token yields the default "0".
                    return Long.valueOf(Iterables.get(Splitter.onPattern("\\s+").split(line), 1, "0"));
                }
            }
        } catch (IOException ignore) {
        }
        return 0L;
    }

    /**
     * Fills a fresh MemoryInfo from the ActivityManager, or returns absent when that service is
     * unavailable; MemoryAvailFunction and MemoryTotalFunction take this MemoryInfo type as input.
     */
    static Optional<ActivityManager.MemoryInfo> memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return Optional.absent();
        } else {
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memory);
            return Optional.of(memory);
        }
    }

    /**
     * Counts the entries under /sys/devices/system/cpu that CpuFileFilter accepts.
     */
    public static int cpuCount() {
        File[] cpus = null;
        try {
            cpus = new File("/sys/devices/system/cpu/").listFiles(CpuFileFilter.INSTANCE);
        } catch (SecurityException ignore) {
        }
        // listFiles returns null when the directory can't be listed, and a SecurityException also
        // leaves cpus null; both cases fall back to the processor count the runtime reports.
        return cpus != null
                ? cpus.length
                : Runtime.getRuntime().availableProcessors();
    }

    static float cpuUsage() {
        // Samples the aggregate "cpu" line of /proc/stat twice, 100 ms apart; column 4 is the idle time.
        try (RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r")) {
            // Index 0 is the "cpu" label; indices 1 to 3 and 5 to 8 are summed as busy time, with
            // index 4 idle kept apart.
            List<Integer> cpuIndices = Lists.newArrayList(1, 2, 3, 5, 6, 7, 8);
            String line = reader.readLine();
            // The aggregate line has a run of spaces after the "cpu" label, so splitting on " +"
            // keeps the first counter at index 1.
            String[] cols = line.split(" +");
            BigInteger idle = new BigInteger(cols[4]);
            BigInteger cpu = BigInteger.ZERO;
            for (Integer i : cpuIndices) {
                cpu = cpu.add(new BigInteger(cols[i]));
            }
            try {
                // An interrupt only shortens the gap between samples; the second reading is still
                // taken.
                Thread.sleep(100L);
            } catch (InterruptedException ignore) {
            }
            // Rewinding makes the second readLine return the first line again, with counters
            // advanced since the first sample.
            reader.seek(0L);
            cols = reader.readLine().split(" +");
            BigInteger idleNext = new BigInteger(cols[4]);
            BigInteger cpuNext = BigInteger.ZERO;
            for (Integer i : cpuIndices) {
                cpuNext = cpuNext.add(new BigInteger(cols[i]));
            }
            // Elapsed ticks are the second sample's busy plus idle minus the first sample's busy
            // plus idle.
            BigInteger deltaTotal = cpuNext.add(idleNext).subtract(cpu.add(idle));
            // With no elapsed ticks there is nothing to divide by, so usage is reported as 0.
            if (deltaTotal.compareTo(BigInteger.ZERO) <= 0) {
                return 0.0F;
            }
            // Busy delta over total delta, rounded to three places: busy 1000 to 1050 and idle
            // 9000 to 9150 give 50 / 200 = 0.250.
            return new BigDecimal(cpuNext.subtract(cpu))
                    .divide(new BigDecimal(deltaTotal), 3, RoundingMode.HALF_EVEN)
                    .floatValue();
        } catch (IOException ignore) {
            return 0.0F;
        }
    }

    /**
     * Current over maximum volume of the music stream, from 0 to 1: level 7 of 15 gives about
     * 0.467. Returns 0 when the service is missing or throws NullPointerException.
     */
    public static float volumeRatio(Context context) {
        AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioService == null) {
            return 0.0F;
        }
        try {
            int current = audioService.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Guards the division when the stream reports no volume steps.
            if (max == 0) {
                return 0.0F;
            } else {
                return (float) current / max;
            }
        } catch (NullPointerException e) {
            return 0.0F;
        }
    }

    /**
     * Returns the raw SCREEN_BRIGHTNESS system setting as stored; when the setting is absent the
     * stack trace is printed and 0 is returned.
     */
    public static int screenBrightness(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    /**
     * Size in bytes of the file system holding path, block size times block count; 0 when StatFs
     * rejects the path with IllegalArgumentException.
     */
    public static long totalStorage(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            // Before API 18 only int getters exist, so each is widened to long before multiplying:
            // 4096-byte blocks times 2,000,000 blocks is 8,192,000,000, past the int range.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return (long) stat.getBlockSize() * (long) stat.getBlockCount();
            } else {
                return stat.getBlockSizeLong() * stat.getBlockCountLong();
            }
        } catch (IllegalArgumentException ignore) {
            return 0L;
        }
    }

    /**
     * Free bytes available to the app on the file system holding path, block size times available
     * blocks, with the same API 18 split and the same 0 on IllegalArgumentException as
     * totalStorage.
     */
    public static long availableStorage(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            } else {
                return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            }
        } catch (IllegalArgumentException ignore) {
            return 0L;
        }
    }

    static String cachedMeminfo;
}
