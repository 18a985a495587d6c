/*
 * Chooses the app's cache root at create time and passes it to CacheDirHelper, AppContext and
 * AppStorage. With mounted external storage it uses a ling66 folder there and starts a
 * DirectoryCreateTask on it; otherwise it falls back to the private gdata directory. Any exception
 * during setup is printed, and the remaining steps are skipped.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.ringtone.storage.CacheDirHelper;
import com.velbeno.ringtone.util.DirectoryCreateTask;
import com.velbeno.ringtone.util.StorageUtils;
import com.velbeno.utility.AppContext;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.Log;

import com.kwai.app.common.utils.AppStorage;

import java.io.File;

public final class StorageInitModule extends InitModule {
    public static void initStorageDirs(@NonNull Context context) {
        File externalStorageState;
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File sDVoiceDir = Environment.getExternalStorageDirectory();
            if (null != sDVoiceDir) {
                File directory = new File(sDVoiceDir, "ling66");
                // External storage is used only when ensureDirectory succeeds; a false result
                // falls through to the private directory below.
                if (StorageUtils.ensureDirectory(directory)) {
                    new DirectoryCreateTask(context, directory).executeOnExecutor(AsyncTask.DEFAULT_EXECUTOR, new Void[0]);
                    externalStorageState = directory;
                    CacheDirHelper.setCacheDir(externalStorageState);
                    AppContext.setCacheDir(CacheDirHelper.getCacheDir());
                    return;
                }
            }
        }
        // 外部存储不可用时退回到应用私有目录
        externalStorageState = context.getDir("gdata", Context.MODE_PRIVATE);
        // A false mkdir result, which also happens when the directory already exists, is only
        // logged; setup continues either way.
        if (!externalStorageState.mkdir()) {
            Log.d("initdir", "gdata crate err");
        }

        CacheDirHelper.setCacheDir(externalStorageState);
        AppContext.setCacheDir(CacheDirHelper.getCacheDir());
    }

    @Override
    public final void onCreate(final Application application) {
        super.onCreate(application);

        try {
            initStorageDirs(application);
            // Runs after initStorageDirs, so if that method throws, AppStorage.init is skipped.
            AppStorage.init(application, CacheDirHelper.getBaseDir());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
