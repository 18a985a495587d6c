package com.velbeno.ringtone.util.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Before;
import com.liulishuo.filedownloader.services.FileDownloadService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * "Set as ringtone" on the ringtone page: the ringtone is downloaded, then the chosen sound is set, after the user allows
 * the app to change system settings when it may not yet. (The refused case is in SetRingtoneRefusedTest: FileDownloader's
 * static state outlives a test, so a second download in the same JVM never completes.)
 */
@RunWith(StartRunner.class)
public class SetRingtoneJobTest {
    private static final List<ContentValues> media = new ArrayList<>();

    @Before
    public void deviceMediaStore() {
        device();
    }

    /** The device: its media store, the download service and the storage permission the user gave. */
    static void device() {
        media.clear();
        downloadServiceRuns();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allowed storage
        Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, "media");
    }

    @Test
    public void thePhoneRingtoneIsSetOnceTheUserAllowsWritingSettings() {
        allowWritingSettings(false);
        HomeActivity home = choose("2006", R.string.set_phone_ring);
        Intent allow = settingsScreen(home);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, allow.getAction());
        allowWritingSettings(true);
        shadowOf(home).receiveResult(allow, Activity.RESULT_OK, null);
        Jobs.idle();
        String ringtone = Settings.System.getString(home.getContentResolver(), Settings.System.RINGTONE);
        ContentValues row = media.stream().filter(r -> r.getAsLong("_id") == ContentUris.parseId(Uri.parse(ringtone)))
                .findFirst().orElseThrow(() -> new AssertionError("no media row for " + ringtone));
        assertTrue(row.getAsBoolean("is_ringtone"));
        assertTrue(row.getAsString("_data").endsWith(".wav"));
    }

    /** The system screen the app opened for the user to allow changing system settings. */
    static Intent settingsScreen(HomeActivity home) {
        Intent next; // skips the phone-state permission request that home makes at its start
        while ((next = shadowOf(home).getNextStartedActivity()) != null && !Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(next.getAction())) ;
        return next;
    }

    /** The user's choice in the system's "modify system settings" screen for this app. */
    static void allowWritingSettings(boolean allowed) {
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Opens the ringtone's page, taps "set as ringtone", ticks the option once the download is done and confirms. */
    static HomeActivity choose(String ringtoneId, int option) {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/detail?ringtoneId=" + ringtoneId));
        Jobs.waitFor("the ringtone page", () -> home.findViewById(R.id.ringSetView) != null);
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.ringSetView));
        String text = home.getString(option);
        Jobs.waitFor("the set-ring options", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the downloader hands its results on in 10 ms batches
            return find(home, text) != null;
        });
        View row = find(home, text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        Jobs.tap(row);
        Jobs.idle();
        Jobs.tap(find(home, null));
        Jobs.idle();
        return home;
    }

    /** The view with this text (or, for null, the options' confirm button) in the activity or the dialog on top. */
    private static View find(HomeActivity home, String text) {
        List<View> roots = new ArrayList<>();
        roots.add(home.getWindow().getDecorView());
        if (ShadowDialog.getLatestDialog() != null) roots.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (View root : roots) {
            View v = text == null ? sure(root) : find(root, text);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** The options' confirm button. */
    private static View sure(View view) {
        if (view.getId() == R.id.sureView && view.hasOnClickListeners()) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View v = sure(((ViewGroup) view).getChildAt(i));
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View v = find(((ViewGroup) view).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** The device's media store (a system provider the host lacks): audio rows kept in memory. */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            for (ContentValues row : media) {
                if (args != null && args[0].equals(row.getAsString("_data"))) cursor.addRow(new Object[]{row.get("_id"), row.get("_data")});
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("_id", media.size() + 1L);
            media.add(row);
            return ContentUris.withAppendedId(uri, media.size());
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int n = 0;
            for (ContentValues row : media) if (args[0].equals(row.getAsString("_data"))) { row.putAll(values); n++; }
            return n;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            int before = media.size();
            media.removeIf(row -> args[0].equals(row.getAsString("_data")));
            return before - media.size();
        }

        @Override public String getType(Uri uri) { return "audio/*"; }
    }

    /** The device runs FileDownloader's download service (declared in the manifest) when the app binds to it. */
    private static void downloadServiceRuns() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        android.os.IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
    }
}
