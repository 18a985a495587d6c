package com.velbeno.ringtone.edit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.edit.extract.local.LocalVideoExtractFragment;
import com.velbeno.ringtone.edit.utils.StorageDirs;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** A video of the device picked in the tool box's local video entry: its audio is extracted and the extract page opens on it. */
@RunWith(StartRunner.class)
@Config(shadows = TrimAndSaveJobTest.Mp4Muxer.class)
public class LocalVideoExtractJobTest {
    static File video;

    /** The device's media store: one external video row. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "date_added", "duration"});
            if (uri.getPathSegments().contains("external")) c.addRow(new Object[]{7L, video.getPath(), 1700000000L, 8000L});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The clickable view that holds the text. */
    private static View tab(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            while (!view.isClickable()) view = (View) view.getParent();
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = tab(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A video of the given file name on the device, listed on the local videos tab opened from the tool box. */
    static HomeActivity videoListed(String fileName) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage, as the video finder asks for it
        video = new File(Environment.getExternalStorageDirectory(), "Movies/" + fileName);
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64 * 1024]);
        }
        // The platform's extractor and player on this host know the file only when told its tracks.
        MediaFormat picture = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1);
        sound.setLong(MediaFormat.KEY_DURATION, 8_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), picture, new byte[32 * 1024]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), sound, new byte[16 * 1024]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        AudioPickJobTest.toolBoxOpened(home);
        Jobs.tap(home.findViewById(R.id.localExtractActionView));
        AudioPickJobTest.waitFor("the local videos tab", () -> Jobs.texts(home).contains("本地视频"));
        Jobs.tap(tab(home.getWindow().getDecorView(), "本地视频"));
        AudioPickJobTest.waitFor("the video listed", () -> home.findViewById(R.id.itemImageView) != null);
        return home;
    }

    @Test
    public void aPickedVideosAudioIsExtractedAndTheExtractPageOpens() throws Exception {
        HomeActivity home = videoListed("beach.mp4");
        Jobs.drawFor(home, java.time.Duration.ofSeconds(1)); // the pager slides to the tab's page
        View item = home.findViewById(R.id.itemImageView);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        Jobs.tap(item);
        AudioPickJobTest.waitFor("the extract page", () -> Jobs.page(home, LocalVideoExtractFragment.class) != null);
        File audio = new File(StorageDirs.getTmpDir(), "beach.mp4.aac");
        assertTrue(audio + " extracted", audio.length() > 0);
    }

    /** The audio cannot be written where it goes (a folder stands there): the failure toast shows and the extract page does not open. */
    @Test
    public void anAudioThatCannotBeWrittenShowsTheFailure() throws Exception {
        HomeActivity home = videoListed("cliff.mp4");
        new File(StorageDirs.getTmpDir(), "cliff.mp4.aac/taken").mkdirs();
        Jobs.drawFor(home, java.time.Duration.ofSeconds(1)); // the pager slides to the tab's page
        View item = home.findViewById(R.id.itemImageView);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        Jobs.tap(item);
        AudioPickJobTest.waitFor("the failure", () -> Jobs.texts(home).contains("您选择的视频无法提取音频文件"));
        assertNull(Jobs.page(home, LocalVideoExtractFragment.class));
    }

    @Test
    public void aVideoWithAHashInItsFileNameIsListed() throws Exception {
        videoListed("beach #2.mp4");
    }
}
