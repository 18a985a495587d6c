package com.velbeno.download;

import android.content.Context;

import java.io.File;

/** Set once at start-up: the application context and the default download directory. */
public final class DownloadConfig {
    public static Context context;
    public static File downloadDir;

    private DownloadConfig() {}
}
