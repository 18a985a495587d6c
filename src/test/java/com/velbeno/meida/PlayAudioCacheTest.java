package com.velbeno.meida;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.kwai.app.component.music.MusicListPlayer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.entity.RingtoneFeed;
import com.velbeno.ringtone.entity.RingtoneFeedUrlsKt;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A played ringtone streams from the backend through the local proxy, which keeps a copy in the cache. */
@RunWith(StartRunner.class)
public class PlayAudioCacheTest {

    @Test
    public void thePlayedRingtonesAudioComesThroughTheProxyIntoTheCache() throws Exception {
        List<DataSource> opened = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(600_000, 0);
        });
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the feed", () -> home.findViewById(R.id.musicNameView) != null);
        Jobs.tap(home.findViewById(R.id.musicNameView));
        MusicListPlayer player = MusicListPlayer.getInstance();
        Jobs.waitFor("the player playing", () -> player.getPlayer().isPlaying() && !opened.isEmpty());

        RingtoneFeed feed = (RingtoneFeed) player.getCurrentItem().realItem;
        byte[] audio = read(RingtoneFeedUrlsKt.getDownloadUrl(feed));
        // the media engine's part: it reads the url the player opened
        Field uri = DataSource.class.getDeclaredField("dataSource");
        uri.setAccessible(true);
        String played = (String) uri.get(opened.get(opened.size() - 1));
        assertTrue(played, played.startsWith("http://127.0.0.1:"));
        assertArrayEquals(audio, read(played));
        Jobs.waitFor("the audio in the cache", () -> holds(home.getCacheDir(), audio));
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static boolean holds(File dir, byte[] audio) {
        File[] files = dir.listFiles();
        if (files == null) return false;
        for (File f : files) {
            try {
                if (f.isDirectory() ? holds(f, audio)
                        : f.length() == audio.length && Arrays.equals(Files.readAllBytes(f.toPath()), audio)) return true;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
