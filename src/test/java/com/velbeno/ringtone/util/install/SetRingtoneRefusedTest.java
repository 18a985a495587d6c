package com.velbeno.ringtone.util.install;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** "Set as ringtone" when the user does not allow the app to change system settings: nothing is set. */
@RunWith(StartRunner.class)
public class SetRingtoneRefusedTest {
    @Test
    public void theRingtoneIsNotSetWhenTheUserDoesNotAllowIt() {
        SetRingtoneJobTest.device();
        SetRingtoneJobTest.allowWritingSettings(false);
        HomeActivity home = SetRingtoneJobTest.choose("2007", R.string.set_phone_ring);
        shadowOf(home).receiveResult(SetRingtoneJobTest.settingsScreen(home), Activity.RESULT_CANCELED, null);
        Jobs.idle();
        assertNull(Settings.System.getString(home.getContentResolver(), Settings.System.RINGTONE));
    }
}
