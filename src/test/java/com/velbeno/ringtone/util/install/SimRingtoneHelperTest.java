package com.velbeno.ringtone.util.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** Setting a ringtone for the second SIM goes to each vendor's own settings key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SimRingtoneHelperTest {

    private final Uri uri = Uri.parse("content://media/external/audio/media/7");

    private ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void samsungKeepsItUnderRingtone2() {
        ShadowBuild.setBrand("samsung");
        SimRingtoneHelper.Companion.setSimRingtone(RuntimeEnvironment.getApplication(), uri, "/sdcard/a.mp3");
        assertEquals(uri.toString(), Settings.System.getString(resolver(), "ringtone_2"));
        assertNull(Settings.System.getString(resolver(), "ringtone_sim2"));
    }

    @Test
    public void huaweiIsMatchedOnManufacturerAndAlsoGetsThePath() {
        ShadowBuild.setBrand("honor");
        ShadowBuild.setManufacturer("HUAWEI");
        SimRingtoneHelper.Companion.setSimRingtone(RuntimeEnvironment.getApplication(), uri, "/sdcard/a.mp3");
        assertEquals(uri.toString(), Settings.System.getString(resolver(), "ringtone2"));
        assertEquals("/sdcard/a.mp3", Settings.System.getString(resolver(), "ringtone2_path"));
    }
}
