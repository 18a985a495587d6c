package com.velbeno.ringtone.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

/** My avatar on the edit page: a tap opens the album, the picked image is cropped and uploaded as my avatar. */
@RunWith(StartRunner.class)
public class AvatarEditJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    /** The file provider keeps the folders of the first test that shares a file, and each test has folders of its own. */
    @After
    public void forgetSharedFolders() throws Exception {
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void aPickedImageBecomesMyAvatar() throws Exception {
        HomeActivity home = openTheAlbumFromMyEditPage();
        IntentForResult pick = nextPicker(home);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra("REDIRECT_INTENT")).getAction());
        File picked = new File(home.getCacheDir(), "holiday.jpg");
        write(picked, "a picture from the album");
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult[] crop = new IntentForResult[1];
        Jobs.waitFor("the crop screen", () -> (crop[0] = nextPicker(home)) != null);
        Intent cropper = crop[0].intent.getParcelableExtra("REDIRECT_INTENT");
        assertEquals("com.android.camera.action.CROP", cropper.getAction());
        write(new File(((Uri) cropper.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "the cropped picture");
        shadowOf(home).receiveResult(crop[0].intent, Activity.RESULT_OK, new Intent());

        Jobs.waitFor("the avatar saved", () -> Jobs.backend("/rest/rtc/user/profile", "targetUserId=1003")
                .toString().contains("/avatar/1003.jpg"));
    }

    @Test
    public void anImageWhoseAppGivesNoFilePathIsSkipped() {
        Robolectric.buildContentProvider(PathlessImages.class).create("pathless.images");
        HomeActivity home = openTheAlbumFromMyEditPage();
        IntentForResult pick = nextPicker(home);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pathless.images/1")));
        Jobs.idle();
        assertTrue("the picked image's cursor is closed", PathlessImages.cursor.isClosed());
        assertNull("no crop screen", nextPicker(home));
    }

    /** Newer Downloads apps name a file by its path ("raw:/..."), not by a number. */
    @Test
    public void anImageFromDownloadsGoesToTheCropScreen() throws Exception {
        String downloads = "com.android.providers.downloads.documents";
        android.content.pm.ProviderInfo provider = new android.content.pm.ProviderInfo();
        provider.packageName = "com.android.providers.downloads";
        provider.name = "DownloadStorageProvider";
        provider.authority = downloads;
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addOrUpdateProvider(provider);
        packages.addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        HomeActivity home = openTheAlbumFromMyEditPage();
        IntentForResult pick = nextPicker(home);
        File picked = new File(home.getCacheDir(), "download.jpg");
        write(picked, "a downloaded picture");
        Uri document = DocumentsContract.buildDocumentUri(downloads, "raw:" + picked.getPath());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));

        IntentForResult[] crop = new IntentForResult[1];
        Jobs.waitFor("the crop screen", () -> (crop[0] = nextPicker(home)) != null);
        assertEquals("com.android.camera.action.CROP", ((Intent) crop[0].intent.getParcelableExtra("REDIRECT_INTENT")).getAction());
    }

    /** An app that shares images by name only, with no file path column. */
    public static class PathlessImages extends ContentProvider {
        static MatrixCursor cursor;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            cursor = new MatrixCursor(new String[]{"_id", "_display_name"});
            cursor.addRow(new Object[]{1, "holiday.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Signs in, opens my profile's edit page and taps the avatar, then 本地相册. */
    private static HomeActivity openTheAlbumFromMyEditPage() {
        Jobs.signIn("13800000003");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1003"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("my profile", () -> home.findViewById(R.id.userSettingActionView) != null);
        Jobs.tap(home.findViewById(R.id.userSettingActionView));
        Jobs.waitFor("the edit page", () -> home.findViewById(R.id.avatarImageView) != null);
        Jobs.tap(home.findViewById(R.id.avatarImageView));
        Jobs.idle();
        tap(home.getWindow().getDecorView(), "本地相册");
        return home;
    }

    /** The next screen the app started for a result through its outer-activity starter (the system's permission prompts skipped). */
    private static IntentForResult nextPicker(Activity activity) {
        IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && !next.intent.hasExtra("REDIRECT_INTENT"));
        return next;
    }

    private static void write(File file, String content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    /** Taps the clickable row that shows exactly this text, as a finger does. */
    private static void tap(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.contentEquals(((TextView) v).getText()));
        View hit = found.isEmpty() ? null : found.get(0);
        while (hit != null && !hit.hasOnClickListeners()) hit = (View) hit.getParent();
        if (hit == null) throw new AssertionError("nothing to tap shows " + text);
        Jobs.tap(hit);
        Jobs.idle();
    }
}
