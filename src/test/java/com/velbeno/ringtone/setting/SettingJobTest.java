package com.velbeno.ringtone.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.CompoundButton;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The settings page (rt://rt.app/setting): its switches are saved and shown again when the page reopens. */
@RunWith(StartRunner.class)
public class SettingJobTest {

    @Test
    public void theCallShowAndPraiseSwitchesAreKeptAcrossReopening() {
        CompoundButton callShow = open(R.id.callShowOpenSwitchView);
        CompoundButton praise = open(R.id.praiseToDownloadValueView);
        assertFalse(callShow.isChecked());
        assertFalse(praise.isChecked());
        callShow.performClick();
        praise.performClick();
        Jobs.idle();

        assertTrue(open(R.id.callShowOpenSwitchView).isChecked());
        assertTrue(open(R.id.praiseToDownloadValueView).isChecked());
    }

    private static CompoundButton open(int id) {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.waitFor("the settings page", () -> home.findViewById(id) != null);
        return home.findViewById(id);
    }
}
