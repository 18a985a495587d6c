package com.velbeno.ringtone.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.net.Uri;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The play timer and about pages the settings page opens: a timer counts down; the about page sends a rating to the market. */
@RunWith(StartRunner.class)
public class SettingPagesJobTest {

    @Test
    public void aTenMinuteTimerCountsDownOnTheSettingsPage() {
        HomeActivity home = settings();
        Jobs.tap(home.findViewById(R.id.playerTimerActionView));
        Jobs.waitFor("the timer page", () -> home.findViewById(R.id.timer10minActionView) != null);
        Jobs.tap(home.findViewById(R.id.timer10minActionView));
        assertTrue(AppExitTimer.INSTANCE.isRunning());
        Jobs.waitFor("the countdown", () -> Jobs.texts(home).stream().anyMatch(t -> t.startsWith("09:5")));
    }

    @Test
    public void theAboutPageRatesTheAppInTheMarket() {
        HomeActivity home = settings();
        Jobs.tap(home.findViewById(R.id.aboutActionView));
        Jobs.waitFor("the about page", () -> home.findViewById(R.id.giveGoodView) != null);
        Jobs.tap(home.findViewById(R.id.giveGoodView));
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());
    }

    private static HomeActivity settings() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.waitFor("the settings page", () -> home.findViewById(R.id.playerTimerActionView) != null);
        Jobs.pastFirstStart(home);
        return home;
    }
}
