package com.velbeno.download;

/** Holds a listener that hears the callbacks of every download, besides each task's own. */
public final class DownloadDispatcher {
    public static final class Holder {
        public static final DownloadDispatcher INSTANCE = new DownloadDispatcher();
    }

    public DownloadListener listener;

    private DownloadDispatcher() {}
}
