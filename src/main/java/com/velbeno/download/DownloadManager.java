/*
 * Keeps download tasks in a concurrent map keyed by id, with a second map from URL to id. Start,
 * listener, resume and cancel calls go to the task found by id, and calls other than startDownload
 * do nothing for unknown ids. A connectivity receiver registered in the private constructor
 * resumes tasks that are neither completed nor paused by the user whenever the network type
 * changes. It picks those tasks by bits in their allowed network types. Tasks leave the maps only
 * through cancel or finalization.
 */
package com.velbeno.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velbeno.utility.utils.NetworkUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton reached through getInstance(). The constructor registers a connectivity
 * receiver on DownloadConfig.context, so that context must be set before first access.
 */
public final class DownloadManager {
    public final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
    public final Map<String, Integer> taskIdsByUrl = new ConcurrentHashMap<>();

    private DownloadManager() {
        // Resumes waiting tasks whenever the device switches to another network type
        BroadcastReceiver receiver = new BroadcastReceiver() {
            // Seeded at construction, so the first broadcast counts as a change only against the
            // network present then.
            private NetworkInfo lastNetworkInfo = NetworkUtils.getNetworkInfo(DownloadConfig.context);

            @Override
            public final void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    NetworkInfo currentNetworkInfo = NetworkUtils.getNetworkInfo(DownloadConfig.context);
                    // Fires only when a network appears, disappears or changes type; the same type
                    // on both sides leaves lastNetworkInfo as is. Example: mobile to wifi calls
                    // resumeWifiTasks, while wifi to none resumes nothing but records null, so the
                    // next wifi broadcast counts again.
                    if (lastNetworkInfo != currentNetworkInfo && (lastNetworkInfo == null || currentNetworkInfo == null
                            || lastNetworkInfo.getType() != currentNetworkInfo.getType())) {
                        if (currentNetworkInfo != null) {
                            if (currentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                resumeWifiTasks();
                            } else if (currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                resumeMobileTasks();
                            }
                        }
                        lastNetworkInfo = currentNetworkInfo;
                    }

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        DownloadConfig.context.registerReceiver(receiver, intentFilter);
    }

    public static DownloadManager getInstance() {
        return Holder.instance;
    }

    public final int startDownload(@NonNull DownloadTask.DownloadRequest request,
                                   @Nullable DownloadListener listener) {
        // The fresh task serves to compute this request's id; when that id is already registered,
        // the stored task is resumed with the request and this object is dropped.
        DownloadTask task = new DownloadTask(request);
        if (tasks.get(task.getId()) != null) {
            resume(task.getId(), request);
            addListener(task.getId(), listener);
        } else {
            tasks.put(task.getId(), task);
            taskIdsByUrl.put(task.getUrl(), task.getId());
            task.submit();
            addListener(task.getId(), listener);
        }
        return task.getId();
    }

    public final void removeListener(int downloadId, @Nullable DownloadListener listener) {
        DownloadTask task = tasks.get(downloadId);
        if (task != null) {
            task.removeListener(listener);
        }
    }

    public final void addListener(int downloadId, @Nullable DownloadListener listener) {
        DownloadTask task = tasks.get(downloadId);
        if (task != null) {
            task.addListener(listener);
        }
    }

    public final void cancel(int downloadId) {
        DownloadTask task = tasks.get(downloadId);
        if (task != null) {
            task.cancel();
            // Both maps drop this task after cancelling, so a later startDownload with the same
            // request submits a new task instead of resuming.
            tasks.remove(task.getId());
            taskIdsByUrl.remove(task.getUrl());
        }
    }

    final void resume(int downloadId, DownloadTask.DownloadRequest request) {
        DownloadTask task = tasks.get(downloadId);
        if (task != null) {
            task.resume(request);
        }
    }

    public final boolean isRunning(int downloadId) {
        DownloadTask task = tasks.get(downloadId);
        return task != null && task.isRunning();
    }

    public final void resumeMobileTasks() {
        //检查下载任务
        for (Map.Entry<Integer, DownloadTask> entry : tasks.entrySet()) {
            DownloadTask task = entry.getValue();
            if (!task.isCompleted() && !task.isUserPause()) {
                // Bit 1 selects tasks here and bit 2 in resumeWifiTasks, so allowed types 3 match
                // both; resume gets a null request, unlike the call from startDownload.
                if ((task.getAllowedNetworkTypes() & 1) != 0) {
                    resume(entry.getKey(), null);
                }
            }
        }
    }

    public final void resumeWifiTasks() {
        //检查下载任务
        for (Map.Entry<Integer, DownloadTask> entry : tasks.entrySet()) {
            DownloadTask task = entry.getValue();
            if (!task.isCompleted() && !task.isUserPause()) {
                if ((task.getAllowedNetworkTypes() & 2) != 0) {
                    resume(entry.getKey(), null);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected final void finalize() throws Throwable {
        try {
            // Cancels and removes each task through the iterator, then clears the URL map; an
            // exception is printed so super.finalize still runs.
            Iterator<Map.Entry<Integer, DownloadTask>> iterator = tasks.entrySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().cancel();
                iterator.remove();
            }
            taskIdsByUrl.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finalize();
    }

    /**
     * The instance is built on first use of Holder, normally through getInstance, and class
     * initialization allows a single construction, hence a single registered receiver; INSTANCE
     * refers to the same object.
     */
    public static final class Holder {
        public static final DownloadManager instance = new DownloadManager();
        public static final DownloadManager INSTANCE = instance;
    }
}
