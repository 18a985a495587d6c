package com.velbeno.ringtone.profile;

import android.net.Uri;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Unfollowing a user from their profile page. */
@RunWith(StartRunner.class)
public class UnfollowJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void unfollowOnAProfileIsStoredByTheBackend() {
        Jobs.signIn("13800000002");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1001"));
        Jobs.pastFirstStart(home);
        // Leo and Mia follow each other (seed), so the button starts as the friends label.
        Jobs.waitFor("Mia's profile, as a friend", () -> Jobs.texts(home).contains("  互相关注"));
        Jobs.tap(home.findViewById(R.id.userFollowActionView));
        Jobs.waitFor("Leo no longer following Mia", () -> !Jobs.backend("/rest/rtc/relation/followings", "targetUserId=1002")
                .toString().contains("\"userId\":\"1001\""));
        Jobs.waitFor("the follow label again", () -> Jobs.texts(home).contains("+ 关注"));
    }
}
