package com.velbeno.ringtone.setting;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.solmetix.android.ringtone.R;
import com.velbeno.gifshow.cache.CacheManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Settings open from their deep link, and clearing the cache empties the cache folder. */
@RunWith(StartRunner.class)
public class SettingJobTest {

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        File cached = CacheManager.getInstance().getCachedFile("old-cover.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.waitFor("the settings page", () -> home.findViewById(R.id.cleanCacheActionView) != null);
        home.findViewById(R.id.cleanCacheActionView).performClick();
        Jobs.waitFor("the cache cleaned (last toast: " + ShadowToast.getTextOfLatestToast() + ")", () -> !cached.exists());
        assertTrue(Jobs.texts(home).contains("0.00M"));
    }
}
