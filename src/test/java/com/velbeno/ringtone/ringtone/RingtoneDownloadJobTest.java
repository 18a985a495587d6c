package com.velbeno.ringtone.ringtone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.kwai.app.common.utils.AppStorage;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/** Download on the ringtone page: the ringtone's audio from the backend is written to the app's download folder. */
@RunWith(StartRunner.class)
public class RingtoneDownloadJobTest {

    @Test
    public void downloadWritesTheRingtoneFile() throws Exception {
        downloadServiceRuns();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allowed storage
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/detail?ringtoneId=2003"));
        Jobs.waitFor("the ringtone page", () -> Jobs.texts(home).contains("Retro Synth Alarm"));
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.downloadView));
        Jobs.waitFor("the file written", () -> audio() != null && audio().length() > 44);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(audio())) {
            in.read(head);
        }
        assertEquals("RIFF", new String(head, StandardCharsets.US_ASCII)); // the backend's WAV of the ringtone
    }

    /** The ringtone's audio as the download writes it (into the app's download folder). */
    private static File audio() {
        File[] files = AppStorage.getPhotoDownloadDir().listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    /** The device runs FileDownloader's download service (declared in the manifest) when the app binds to it. */
    public static void downloadServiceRuns() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        android.os.IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
    }
}
