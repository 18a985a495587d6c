package com.velbeno.ringtone.huidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import sg.velbeno.AppConstants;

/** The in-app upgrade: the backend offers a newer version at home's start; upgrading downloads the APK and starts its install. */
@RunWith(StartRunner.class)
public class UpgradeJobTest {
    /** What the system does when the app binds the download service: the service's binder, in this process. */
    private static void downloadServiceBindable() {
        Class<? extends Service> service = FileDownloadService.SeparateProcessService.class;
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(service, bind).create().get().onBind(bind));
    }

    @Test
    public void anOfferedUpgradeDownloadsTheApkAndStartsItsInstall() {
        downloadServiceBindable();
        // as on a device, the public Download folder lies in external storage (the file providers' external-path)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        AppConstants.versionName = "1.0.0"; // the build's manifest names no version: the installed one is older than the offer
        Jobs.home();
        Jobs.waitFor("the upgrade offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster feeds and new skins", shadowOf(offer).getMessage().toString());
        Jobs.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));

        Intent[] install = new Intent[1];
        Jobs.waitFor("the install started", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the downloader hands its results on in 10 ms batches
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) install[0] = next;
            return install[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                RuntimeEnvironment.getApplication().getPackageName() + "9.9.0.apk").length() > 0);
    }
}
