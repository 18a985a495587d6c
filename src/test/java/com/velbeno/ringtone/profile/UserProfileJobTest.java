package com.velbeno.ringtone.profile;

import android.net.Uri;

import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Another user's profile, opened by its deep link. */
@RunWith(StartRunner.class)
public class UserProfileJobTest {

    @Test
    public void profileLinkShowsTheUsersNameAndRingtones() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1002"));
        Jobs.pastFirstStart(home);
        // Leo's bio and one of his ringtones that the home feed does not show
        Jobs.waitFor("Leo's profile and ringtones", () -> Jobs.texts(home).containsAll(
                java.util.Arrays.asList("Leo", "Synth loops", "Deep Bass Ring")));
    }
}
