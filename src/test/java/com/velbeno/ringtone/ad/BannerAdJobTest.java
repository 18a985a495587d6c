package com.velbeno.ringtone.ad;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.ViewGroup;

import com.kwai.kanas.Kanas;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The ringtone page's banner ad: the ad SDK has none, so the banner is taken away and the page shows without it. */
@RunWith(StartRunner.class)
public class BannerAdJobTest {
    @Test
    public void theDetailPagesBannerLoadsNothingAndLeavesNoView() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/detail?ringtoneId=2001"));
        Jobs.waitFor("the ringtone page", () -> Jobs.texts(home).contains("Morning Bell"));
        Jobs.waitFor("the banner tried", () -> Kanas.get().getLoggedEvents().stream().anyMatch(e -> "AdMob_Banner_onADFailed".equals(e.name)));
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.adMobContainer)).getChildCount());
    }
}
