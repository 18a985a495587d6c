package com.velbeno.ringtone.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.CompoundButton;

import com.velbeno.gifshow.cache.CacheManager;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

/** The settings page (rt://rt.app/setting): its switches are kept when it reopens; clear cache empties the cache folder. */
@RunWith(StartRunner.class)
public class SettingJobTest {

    @Test
    public void theCallShowAndPraiseSwitchesAreKeptAcrossReopening() {
        CompoundButton callShow = open(R.id.callShowOpenSwitchView);
        CompoundButton praise = open(R.id.praiseToDownloadValueView);
        assertFalse(callShow.isChecked());
        assertFalse(praise.isChecked());
        Jobs.tap(callShow);
        Jobs.tap(praise);
        Jobs.idle();

        assertTrue(open(R.id.callShowOpenSwitchView).isChecked());
        assertTrue(open(R.id.praiseToDownloadValueView).isChecked());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        File cached = CacheManager.getInstance().getCachedFile("old-cover.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.waitFor("the settings page", () -> home.findViewById(R.id.cleanCacheActionView) != null);
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.cleanCacheActionView));
        Jobs.waitFor("the cache cleaned", () -> !cached.exists());
        assertTrue(Jobs.texts(home).contains("0.00M"));
    }

    private static CompoundButton open(int id) {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.waitFor("the settings page", () -> home.findViewById(id) != null);
        Jobs.pastFirstStart(home);
        return home.findViewById(id);
    }
}
