package com.velbeno.ringtone.profile;

import static com.velbeno.ringtone.start.Jobs.page;
import static com.velbeno.ringtone.start.Jobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.kanas.Kanas;
import com.kwai.widget.common.IconTextButton;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.backend.BackendServer;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.notice.UserNoticeManager;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;
import com.velbeno.ringtone.user.ProfileUserFollowButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Following a user from their profile page, and the fans list it opens. */
@RunWith(StartRunner.class)
public class FollowJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
        // the notice poll stops once the log-out is saved; one sent before that goes out signed out, and its
        // "login required" would open the login page over the next test's screen
        Jobs.waitFor("the notice poll stopped", () -> UserNoticeManager.INSTANCE.getPollDisposable() == null
                || UserNoticeManager.INSTANCE.getPollDisposable().isDisposed());
    }

    @Test
    public void followOnAProfileIsStoredByTheBackend() {
        Jobs.signIn("13800000003");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1002"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("Leo's profile", () -> Jobs.texts(home).contains("Synth loops"));
        Jobs.tap(home.findViewById(R.id.userFollowActionView));
        Jobs.waitFor("Ada following Leo", () -> Jobs.backend("/rest/rtc/relation/followings", "targetUserId=1003")
                .toString().contains("\"userId\":\"1002\""));
    }

    @Test
    public void myOwnProfileOffersNoFollow() {
        Jobs.signIn("13800000002");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1002"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("Leo's profile", () -> Jobs.texts(home).contains("Synth loops"));
        assertEquals(View.GONE, home.findViewById(R.id.userFollowActionView).getVisibility());
    }

    @Test
    public void theFansCountOpensTheListOfFans() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1001"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("Mia's profile", () -> Jobs.texts(home).contains("Bells and birds"));
        Jobs.tap(home.findViewById(R.id.userFansCountView));
        Jobs.waitFor("her first fan, Leo", () -> texts(page(home, UserFollowListFragment.class)).contains("Leo"));
        ((android.support.v7.widget.RecyclerView) page(home, UserFollowListFragment.class).findViewById(R.id.tcc_contentView)).scrollToPosition(1);
        Jobs.waitFor("her next fan, Ada", () -> texts(page(home, UserFollowListFragment.class)).contains("Ada"));
    }

    /** A follow that came while the app was in the background is counted on the Me tab soon after the user is back. */
    @Test
    public void aFollowWhileAwayIsCountedOnReturn() {
        follow("13800000002");
        Jobs.signIn("13800000003");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(RuntimeEnvironment.getApplication(), HomeActivity.class.getName())).setup();
        Jobs.pastFirstStart(home.get());
        ViewGroup nav = home.get().findViewById(R.id.bottomPanelView);
        Jobs.tap(nav.getChildAt(nav.getChildCount() - 1).findViewById(R.id.tabItemRoot));
        IconTextButton count = home.get().findViewById(R.id.midTabPageContainer3).findViewById(R.id.messageActionView);
        Jobs.waitFor("Leo's follow counted", () -> "1".contentEquals(count.getText()));
        home.pause().stop();
        follow("13800000001");
        home.restart().resume();
        Jobs.waitFor("Mia's follow counted", () -> "2".contentEquals(count.getText()));
        home.pause().stop().destroy();
    }

    /** The user of that phone follows Ada (1003), signed in on the backend alone. */
    private static void follow(String phone) {
        Jobs.backend("/pass/ringtone/sms/code", "type=125&countryCode=%2B86&phone=" + phone);
        String token = Jobs.backend("/pass/ringtone/login/mobileCode", "countryCode=%2B86&sid=ringtone.api&phone=" + phone
                + "&smsCode=" + BackendServer.smsCode(phone)).get("passToken").getAsString();
        Jobs.backend("/rest/rtc/relation/follow", "toUserId=1003&passToken=" + token);
    }

    @Test
    public void aFanTappedInTheListIsLoggedWithTheirSex() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1001"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("Mia's profile", () -> Jobs.texts(home).contains("Bells and birds"));
        Jobs.tap(home.findViewById(R.id.userFansCountView));
        Jobs.waitFor("her first fan, Leo", () -> texts(page(home, UserFollowListFragment.class)).contains("Leo"));
        Jobs.tap(Jobs.find(page(home, UserFollowListFragment.class), "Leo"));
        Jobs.waitFor("Leo's sex logged", () -> Kanas.get().getLoggedEvents().stream()
                .anyMatch(e -> "PROFILE".equals(e.name) && String.valueOf(e.params).contains("\"sex\":")));
    }

    @Test
    public void theProfileFollowButtonCanBeMadeInCode() {
        assertNotNull(new ProfileUserFollowButton(RuntimeEnvironment.getApplication()));
    }
}
