package com.velbeno.ringtone.edit;

import static org.junit.Assert.assertEquals;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.edit.extract.VideoLiveWallpaper;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A shared video link's "set as live wallpaper" fetches the video and opens the system's picker on the app's wallpaper. */
@RunWith(StartRunner.class)
@Config(shadows = {TrimAndSaveJobTest.Mp4Muxer.class, LiveWallpaperJobTest.NoLiveWallpaper.class})
public class LiveWallpaperJobTest {

    /** The device's wallpaper service with no live wallpaper set (Robolectric's own needs a class the SDK 35 runtime lacks). */
    @Implements(WallpaperManager.class)
    public static class NoLiveWallpaper {
        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return null;
        }
    }

    @Test
    public void aVideoLinkOpensTheLiveWallpaperPickerWithTheAppsWallpaper() throws Exception {
        HomeActivity home = CallShowFromLinkJobTest.fetched();
        Jobs.tap(home.findViewById(R.id.setLiveWallpaperView));
        Intent next = CallShowFromLinkJobTest.next(null);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next.getAction());
        assertEquals(VideoLiveWallpaper.class.getName(), ((ComponentName) next.getParcelableExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
    }

    @After
    public void closeSite() throws Exception {
        CallShowFromLinkJobTest.site.shutdown();
    }
}
