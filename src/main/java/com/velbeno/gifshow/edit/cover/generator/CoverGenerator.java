/*
 * Produces bitmaps of an editor project's frames, spaced 0.5 s apart, for cover selection, and
 * caches each generated frame as a JPEG in the temp directory. setProject and refresh derive a
 * cache-key prefix by hashing the Base32 text of the serialized project. They then ensure a
 * thumbnail generator and a single-thread executor exist, and queue a prefetch of every frame.
 * getFrame is synchronized and serves each frame from the file cache or generates it
 * synchronously, while pendingKeys tracks frames under generation. release tears down the
 * generator and executor and deletes the cached files.
 */
package com.velbeno.gifshow.edit.cover.generator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.kwai.video.clipkit.ClipFiltersHandler;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.ThumbnailGenerator;
import com.kwai.video.editorsdk2.ThumbnailGeneratorRequestBuilder;
import com.kwai.video.editorsdk2.ThumbnailGeneratorResult;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.lsjwzh.utils.io.FileUtils;
import com.velbeno.ringtone.edit.utils.BitmapUtil;
import com.velbeno.ringtone.edit.utils.StorageDirs;
import com.velbeno.utility.GlobalConfig;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.codec.binary.Base32;

public final class CoverGenerator {
    private EditorSdk2.VideoEditorProject project;

    private ThumbnailGenerator thumbnailGenerator;

    private ClipFiltersHandler filtersHandler;

    // 用于预加载帧
    ExecutorService excutor;
    /**
     * Keys of frames being generated; getFrame waits while its key is present.
     */
    final Set<String> pendingKeys = Collections.synchronizedSet(new HashSet<>());
    /**
     * Derived from the project's serialized bytes, so an edited project normally gets new cache
     * keys and does not reuse stale frames.
     */
    private String cacheKeyPrefix;

    private double frameInterval;

    /**
     * Maps each cache key (prefix plus time) to the JPEG file holding that frame.
     */
    final Map<String, String> pathCache = new ConcurrentHashMap<>();

    public void setProject(@NonNull EditorSdk2.VideoEditorProject project, ClipFiltersHandler filtersHandler) {
        // A null project is ignored, and the previous state stays.
        if (project == null) {
            return;
        }
        this.project = project;
        this.filtersHandler = filtersHandler;
        byte[] data = MessageNano.toByteArray(this.project);
        String dataStr = new Base32().encodeToString(data);
        // Math.abs removes the hash's sign, e.g. -12345 becomes the prefix "12345".
        this.cacheKeyPrefix = String.valueOf(Math.abs(dataStr.hashCode()));
        refresh();
    }

    /**
     * 当project变化时调用此方法，减少thumbnailGenerator的重新构造
     */
    public void refresh() {
        // Recomputes the prefix so the edited project's frames get fresh keys, pushes the project
        // to the generator and queues prefetching again. Any exception is printed and swallowed.
        try {
            byte[] data = MessageNano.toByteArray(project);
            cacheKeyPrefix = String.valueOf(Math.abs(new Base32().encodeToString(data).hashCode()));
            ensureGenerator();
            thumbnailGenerator.setProject(project);
            prefetchFrames();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * It shares the object's lock with getFrame, so teardown can't interleave with a synchronized
     * frame request. shutdownNow interrupts prefetch work, and the cached files are deleted.
     * getFrame then returns null until a project is set again.
     */
    public synchronized void release() {
        if (thumbnailGenerator != null) {
            thumbnailGenerator.release();
            thumbnailGenerator = null;
        }
        if (excutor != null) {
            excutor.shutdownNow();
            excutor = null;
        }

        for (Map.Entry<String, String> entry : pathCache.entrySet()) {
            FileUtils.deleteQuietly(new File(entry.getValue()));
        }
        pathCache.clear();
        pendingKeys.clear();
        project = null;
    }

    /**
     * Frames are always 0.5 s apart; the value is cached once a project exists.
     */
    public double getFrameInterval() {
        if (project == null) {
            return 0.5f;
        }
        if (frameInterval != 0) {
            return frameInterval;
        }

        frameInterval = 0.5;
        return frameInterval;
    }

    public int getFrameCount() {
        if (project == null) {
            return 0;
        }
        // The count is rounded up, e.g. a 10.2 s project gives ceil(20.4) = 21 frames.
        return (int) Math.ceil(EditorSdk2Utils.getComputedDuration(project) / getFrameInterval());
    }

    /**
     * Clamps the index before converting it to seconds, e.g. index 25 with 21 frames becomes 20,
     * which gives 10.0 s.
     */
    public double getFrameTime(int position) {
        if (position <= 0) {
            return 0;
        }
        int frameCount = getFrameCount();
        if (position >= frameCount) {
            position = frameCount - 1;
        }
        return position * getFrameInterval();
    }

    public int getWidth() {
        if (project == null) {
            return 0;
        }
        return EditorSdk2Utils.getComputedWidth(project);
    }

    public int getHeight() {
        if (project == null) {
            return 0;
        }
        return EditorSdk2Utils.getComputedHeight(project);
    }

    public Bitmap getFrame(double position) {
        return getFrame(position, false);
    }

    public synchronized Bitmap getFrame(double position, boolean isHighPriority) {
        if (!isProjectValid()) {
            return null;
        }
        ensureGenerator();
        Bitmap result = null;
        // The key is the prefix plus the time's decimal text, e.g. prefix 123 and 2.5 s give
        // "1232.5".
        String key = cacheKeyPrefix + position;
        // 等待同一帧的其他生成任务结束
        while (pendingKeys.contains(key)) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Generates a frame when the key has no cached path or its file no longer exists;
        // otherwise it decodes the cached JPEG.
        if (TextUtils.isEmpty(pathCache.get(key)) || !new File(pathCache.get(key)).exists()) {
            if (thumbnailGenerator != null) {
                pendingKeys.add(key);
                ThumbnailGeneratorRequestBuilder builder = thumbnailGenerator.newRequestBuilder();
                builder.setIsHighPriority(isHighPriority)
                    .setPositionByPlaybackPositionSec(position)
                    .setProjectRenderFlags(0)
                    .setTolerance(1);
                ThumbnailGeneratorResult thumbnailResult = thumbnailGenerator.getThumbnailSync(builder.build());
                // On failure the key is unmarked and null is returned, so a later call retries.
                if (thumbnailResult.hasError()) {
                    Log.e("PublishCoverGenerator", "Sth is wrong with ThumbnailGenerator.");
                    pendingKeys.remove(key);
                    return null;
                }

                result = thumbnailResult.getThumbnailBitmap();
                // The file name repeats the prefix before the key, e.g. 123_1232.5.jpg; an
                // existing file is not rewritten.
                String path = new File(StorageDirs.getTmpDir(), cacheKeyPrefix + "_" + key + ".jpg").getAbsolutePath();
                if (!new File(path).exists()) {
                    try {
                        // A failed write is only printed. The path is still cached, so the missing
                        // file makes the next call generate the frame again.
                        BitmapUtil.saveBitmap(result, path, 80);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                pathCache.put(key, path);
                pendingKeys.remove(key);
            }
        } else {
            result = BitmapFactory.decodeFile(pathCache.get(key));
        }
        return result;
    }

    /**
     * Queues one task per frame on the single-thread executor, so frames are generated one at a
     * time in order. Each task goes through getFrame and shares its lock and cache with on-demand
     * requests.
     */
    private void prefetchFrames() {
        final int totalCount = getFrameCount();
        for (int i = 0; i < totalCount; i++) {
            final double position = getFrameTime(i);
            excutor.submit(() -> prefetchFrame(position, totalCount));
        }
    }

    /**
     * Only the cached file matters here, so the bitmap is recycled at once.
     */
    private void prefetchFrame(double position, int totalCount) {
        Bitmap frame = getFrame(position);
        if (frame != null) {
            frame.recycle();
        }
        Log.i("PublishCoverGenerator", "current = " + position + " total = " + totalCount);
    }

    /**
     * Lazily builds the generator at the project's computed size and hands it to the filter
     * handler if there is one. It also recreates the executor when none exists or release has shut
     * it down.
     */
    private void ensureGenerator() {
        if (thumbnailGenerator == null) {
            synchronized (this) {
                if (thumbnailGenerator == null) {
                    thumbnailGenerator = new ThumbnailGenerator(GlobalConfig.CONTEXT,
                        0.5,
                        EditorSdk2Utils.getComputedWidth(project),
                        EditorSdk2Utils.getComputedHeight(project));
                    if (filtersHandler != null) {
                        filtersHandler.setThumbnailGenerator(thumbnailGenerator);
                    }
                    thumbnailGenerator.setProject(project);
                }
            }
        }
        if (excutor == null || excutor.isShutdown()) {
            excutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * A project with zero duration, width or height can't yield frames.
     */
    private boolean isProjectValid() {
        return project != null
            && EditorSdk2Utils.getComputedDuration(project) != 0
            && EditorSdk2Utils.getComputedHeight(project) != 0
            && EditorSdk2Utils.getComputedWidth(project) != 0;
    }
}
