package com.velbeno.ringtone.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.misatra.goalwansdk.MisaTraActivity;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The game centre (rt://rt.app/promotion?action=gamecenter): a signed-in user with the permissions granted enters its page. */
@RunWith(StartRunner.class)
public class GameCentreJobTest {
    @Test
    public void theGameCentreOpensForTheSignedInUser() {
        Jobs.signIn("13800000031");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Jobs.home(Uri.parse("rt://rt.app/promotion?action=gamecenter"));
        Intent[] started = new Intent[1];
        Jobs.waitFor("the game centre started", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null && MisaTraActivity.class.getName().equals(started[0].getComponent().getClassName()));
        String url = started[0].getStringExtra("url");
        assertTrue(url, url.contains("resource_id=" + AccountManager.Companion.getInstance().getUserId() + "&"));
    }
}
