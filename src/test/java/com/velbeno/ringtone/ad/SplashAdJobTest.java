package com.velbeno.ringtone.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.kwai.kanas.Kanas;
import com.velbeno.ringtone.PreferenceStore;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.pref.ConfigCache;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.stream.Collectors;

/** The splash ad a returning user gets at home's start (the guide seen, another ad channel won the bid): no ad loads, the splash goes, home shows. */
@RunWith(StartRunner.class)
public class SplashAdJobTest {
    private static List<String> events() {
        return Kanas.get().getLoggedEvents().stream().map(e -> e.name).collect(Collectors.toList());
    }

    @Test
    public void theSplashAdLoadsNothingAndHomeShows() {
        Jobs.home(); // the first start: the new-user guide, and the server's ad switches loaded
        Jobs.waitFor("the guide and the ad switches", () -> PreferenceStore.INSTANCE.getBoolean("KEY_HAS_SHOW_EXTRACT_COURSE_TIP")
                && ConfigCache.INSTANCE.getInt("ad", "currentIndex") != null);
        HomeActivity home = Jobs.home(); // the next start
        Jobs.waitFor("the splash ad failed", () -> events().contains("ADMOB_SplashAd_onADFailed"));
        assertTrue(events().contains("ADMOB_SplashAd_onViewCreated"));
        Jobs.waitFor("the splash gone", () -> home.getSupportFragmentManager().findFragmentById(R.id.splashContainer) == null);
        Jobs.waitFor("home's tabs", () -> Jobs.texts(home).contains("首页"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomPanelView).getVisibility());
    }
}
