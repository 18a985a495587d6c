package com.velbeno.download;

import java.io.Serializable;

/** A saved download: its id, its task and when the record expires. Equal when the ids are. */
public class DownloadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mDownloadId;
    public DownloadTask mDownloadTask;
    public long mExpireTime;

    public DownloadInfo(DownloadTask task, long expireTime) {
        mDownloadId = task.getId();
        mDownloadTask = task;
        mExpireTime = expireTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadInfo && ((DownloadInfo) o).mDownloadId == mDownloadId;
    }

    @Override
    public int hashCode() {
        return mDownloadId;
    }
}
