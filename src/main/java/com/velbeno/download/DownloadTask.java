package com.velbeno.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One download of a URL to a file, run by FileDownloader. The id is derived from the URL and the
 * target path, so the same request always gets the same id. The task is saved with the download
 * records; after loading, instantiateDownloadTask() rebuilds its FileDownloader side.
 */
public class DownloadTask implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Bits of getAllowedNetworkTypes(): 1 mobile, 2 Wi-Fi. */
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    public static class DownloadRequest implements Serializable {
        private static final long serialVersionUID = 1L;

        final String url;
        String destinationDir;
        String destinationFileName;
        int allowedNetworkTypes = NETWORK_MOBILE | NETWORK_WIFI;
        int notificationVisibility;
        /** Sent with the request (user agent, referer of a sniffed link). */
        final java.util.HashMap<String, String> headers = new java.util.HashMap<>();

        public DownloadRequest(String url) {
            this.url = url;
        }

        public DownloadRequest setDestinationDir(String dir) {
            destinationDir = dir;
            return this;
        }

        public DownloadRequest setDestinationFileName(String name) {
            destinationFileName = name;
            return this;
        }

        public DownloadRequest setAllowedNetworkTypes(int types) {
            allowedNetworkTypes = types;
            return this;
        }

        public DownloadRequest addRequestHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public DownloadRequest setNotificationVisibility(int visibility) {
            notificationVisibility = visibility;
            return this;
        }
    }

    private DownloadRequest request;
    private final int id;
    private boolean completed;
    private boolean userPause;
    private transient BaseDownloadTask task;
    private transient List<DownloadListener> listeners;

    public DownloadTask(DownloadRequest request) {
        this.request = request;
        id = FileDownloadUtils.generateId(request.url, getTargetFilePath());
        instantiateDownloadTask();
    }

    /** Builds the FileDownloader task and an empty listener list (again, after loading). */
    public void instantiateDownloadTask() {
        listeners = new CopyOnWriteArrayList<>();
        task = FileDownloader.getImpl().create(request.url).setPath(getTargetFilePath())
                .setListener(new Forwarder());
        for (java.util.Map.Entry<String, String> header : request.headers.entrySet()) {
            task.addHeader(header.getKey(), header.getValue());
        }
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return request.url;
    }

    public String getTargetFilePath() {
        String dir = request.destinationDir;
        if (dir == null) {
            dir = DownloadConfig.downloadDir == null ? null : DownloadConfig.downloadDir.getPath();
        }
        String name = request.destinationFileName;
        if (name == null) {
            name = String.valueOf(request.url.hashCode());
        }
        return new File(dir, name).getPath();
    }

    public int getAllowedNetworkTypes() {
        return request.allowedNetworkTypes;
    }

    public boolean isRunning() {
        return task != null && task.isRunning();
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isUserPause() {
        return userPause;
    }

    public void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void submit() {
        userPause = false;
        completed = false;
        if (task.isUsing()) {
            task.reuse();
        }
        task.start();
    }

    /** Starts again where the file left off; a null request keeps the current one. */
    public void resume(DownloadRequest newRequest) {
        if (isRunning()) {
            return;
        }
        int soFar = task.getSmallFileSoFarBytes();
        int total = task.getSmallFileTotalBytes();
        if (newRequest != null) {
            newRequest.destinationDir = request.destinationDir;
            newRequest.destinationFileName = request.destinationFileName;
            request = newRequest;
            List<DownloadListener> kept = listeners;
            instantiateDownloadTask();
            listeners = kept;
        }
        for (DownloadListener listener : targets()) {
            listener.resumed(this, soFar, total);
        }
        submit();
    }

    public void cancel() {
        userPause = true;
        task.pause();
        for (DownloadListener listener : targets()) {
            listener.canceled(this);
        }
    }

    private List<DownloadListener> targets() {
        DownloadListener global = DownloadDispatcher.Holder.INSTANCE.listener;
        if (global == null) {
            return listeners;
        }
        List<DownloadListener> all = new CopyOnWriteArrayList<>(listeners);
        all.add(global);
        return all;
    }

    private final class Forwarder extends FileDownloadListener {
        @Override
        protected void pending(BaseDownloadTask t, int soFar, int total) {
            for (DownloadListener l : targets()) {
                l.pending(DownloadTask.this, soFar, total);
            }
        }

        @Override
        protected void started(BaseDownloadTask t) {
            for (DownloadListener l : targets()) {
                l.started(DownloadTask.this);
            }
        }

        @Override
        protected void connected(BaseDownloadTask t, String etag, boolean isContinue, int soFar,
                int total) {
            for (DownloadListener l : targets()) {
                l.connected(DownloadTask.this, etag, isContinue, soFar, total);
            }
        }

        @Override
        protected void progress(BaseDownloadTask t, int soFar, int total) {
            for (DownloadListener l : targets()) {
                l.progress(DownloadTask.this, soFar, total);
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask t) {
            for (DownloadListener l : targets()) {
                l.blockComplete(DownloadTask.this);
            }
        }

        @Override
        protected void completed(BaseDownloadTask t) {
            completed = true;
            for (DownloadListener l : targets()) {
                l.completed(DownloadTask.this);
            }
        }

        @Override
        protected void paused(BaseDownloadTask t, int soFar, int total) {
            if (userPause) {
                return;
            }
            for (DownloadListener l : targets()) {
                l.paused(DownloadTask.this, soFar, total);
            }
        }

        @Override
        protected void error(BaseDownloadTask t, Throwable e) {
            for (DownloadListener l : targets()) {
                if (e instanceof FileDownloadOutOfSpaceException) {
                    l.lowStorage(DownloadTask.this);
                }
                l.error(DownloadTask.this, e);
            }
        }

        @Override
        protected void warn(BaseDownloadTask t) {
            for (DownloadListener l : targets()) {
                l.warn(DownloadTask.this);
            }
        }
    }
}
