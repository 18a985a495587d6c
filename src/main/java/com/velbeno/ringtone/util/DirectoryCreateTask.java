package com.velbeno.ringtone.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Creates the app's folders under a new storage root off the main thread: downloads, photos and
 * saved ringtones.
 */
public class DirectoryCreateTask extends AsyncTask<Void, Void, Void> {

    private static final String[] FOLDERS = {"download", "photo", "ringtone"};

    private final Context context;
    private final File directory;

    public DirectoryCreateTask(Context context, File directory) {
        this.context = context.getApplicationContext();
        this.directory = directory;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (String folder : FOLDERS) {
            StorageUtils.ensureDirectory(new File(directory, folder));
        }
        return null;
    }
}
