package com.velbeno.ringtone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.velbeno.ringtone.home.HomeActivity;
import com.solmetix.ringtone.floatball.extract.ExtractServiceHolder;
import com.velbeno.ringtone.device.DeviceIds;
import com.velbeno.utility.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** App start: the manifest's Application boots and its init modules run in order. */
@RunWith(StartRunner.class)
public class AppStartTest {

    @Test
    public void theApplicationRunsItsInitModules() {
        assertEquals(StartRunner.manifestApplication(), RuntimeEnvironment.getApplication().getClass().getName());
        // device, storage and data modules
        assertEquals(Build.MANUFACTURER + "(" + Build.MODEL + ")", DeviceIds.deviceChannel);
        assertNotNull(AppContext.cacheDir);
        assertNotNull(ExtractServiceHolder.getInstance());
    }

    @Test
    public void theHomeScreenShowsItsTabsAndTheFeedFromTheBackend() {
        HomeActivity home = Jobs.home();
        Jobs.waitFor("the feed", () -> Jobs.texts(home).contains("Night Rain Lullaby"));
        assertTrue(Jobs.texts(home).containsAll(java.util.Arrays.asList("首页", "我的", "Recommended", "Hot")));
    }
}
