package com.velbeno.ringtone.edit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.edit.clip.AudioClipFragment;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Picking a song of the device (the tool box's local music entry) opens it on the trim page, which plays it. */
@RunWith(StartRunner.class)
public class AudioPickJobTest {
    private static final int SECONDS = 12;
    public static File song;

    /** The device's media store: one external audio row, the song's file. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "date_added", "duration", "title", "artist", "_size", "album"});
            if (uri.getPathSegments().contains("external")) {
                c.addRow(new Object[]{1L, song.getPath(), 1700000000L, SECONDS * 1000L, "Sea Breeze", "Ada", song.length(), "Waves"});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A 16-bit mono PCM song on external storage, as the platform's extractor and player see it. */
    public static File songOnDevice(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name + ".wav");
        file.getParentFile().mkdirs();
        byte[] pcm = new byte[8000 * 2 * SECONDS];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pcm);
        }
        playable(file, pcm, SECONDS);
        return file;
    }

    /** The platform's extractor and player on this host know a file only when told its track (PCM at 8 kHz, mono). */
    static void playable(File file, byte[] pcm, int seconds) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1);
        format.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, pcm);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }


    /** The home's tool box opened as the user opens it: its button in the title panel, then the box slides down. */
    public static void toolBoxOpened(HomeActivity home) {
        Jobs.tap(home.findViewById(R.id.toolBoxExpandActionView));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Jobs.waitFor with the main looper's clock moving on (delayed posts, animations, progress intervals). */
    public static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        Jobs.waitFor(what, () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** A song of the given file name on the device, listed on the local music page opened from the tool box. */
    static HomeActivity songListed(String fileName) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        song = songOnDevice(fileName);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        toolBoxOpened(home);
        Jobs.tap(home.findViewById(R.id.localClipActionView));
        waitFor("the song listed", () -> Jobs.texts(home).contains("Sea Breeze"));
        return home;
    }

    @Test
    public void aPickedSongOpensOnTheTrimPageAndPlays() throws IOException {
        HomeActivity home = songListed("Sea Breeze");
        android.view.View item = home.findViewById(R.id.itemNameView);
        while (!item.isClickable()) item = (android.view.View) item.getParent();
        Jobs.tap(item);
        waitFor("the trim page", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AudioClipFragment && f.isResumed()) && home.findViewById(R.id.playActionView) != null);
        // the page plays the song as it opens (a tap on play now would pause it)
        waitFor("the song playing", () -> playedPast0(home));
    }

    @Test
    public void aSongWithAHashInItsFileNameIsListed() throws IOException {
        songListed("Sea Breeze #2");
    }

    /** The trim page's clock shows a time past the start (it is empty until the player reports a position). */
    static boolean playedPast0(HomeActivity home) {
        String time = ((android.widget.TextView) home.findViewById(R.id.timeUpdateView)).getText().toString();
        return time.matches("\\d+:\\d+") && !"00:00".equals(time);
    }
}
