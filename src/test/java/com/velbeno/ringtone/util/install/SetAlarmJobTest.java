package com.velbeno.ringtone.util.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** "Set as alarm" on the ringtone page (the app may already change system settings): the alarm sound is set, the phone ringtone is not. */
@RunWith(StartRunner.class)
public class SetAlarmJobTest {
    @Test
    public void theAlarmSoundIsSetToTheDownloadedRingtone() {
        SetRingtoneJobTest.device();
        SetRingtoneJobTest.allowWritingSettings(true);
        HomeActivity home = SetRingtoneJobTest.choose("2006", R.string.set_clock_ring);
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_ALARM);
        assertNotNull("no alarm sound set", alarm);
        assertEquals("content", alarm.getScheme());
        assertNull(Settings.System.getString(home.getContentResolver(), Settings.System.RINGTONE));
    }
}
