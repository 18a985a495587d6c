package com.velbeno.ringtone.profile;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Following a user from their profile page, and the fans list it opens. */
@RunWith(StartRunner.class)
public class FollowJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void followOnAProfileIsStoredByTheBackend() {
        Jobs.signIn("13800000003");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1002"));
        Jobs.waitFor("Leo's profile", () -> Jobs.texts(home).contains("Synth loops"));
        home.findViewById(R.id.userFollowActionView).performClick();
        Jobs.waitFor("Ada following Leo", () -> Jobs.backend("/rest/rtc/relation/followings", "targetUserId=1003")
                .toString().contains("\"userId\":\"1002\""));
    }

    @Test
    public void myOwnProfileOffersNoFollow() {
        Jobs.signIn("13800000002");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1002"));
        Jobs.waitFor("Leo's profile", () -> Jobs.texts(home).contains("Synth loops"));
        assertEquals(View.GONE, home.findViewById(R.id.userFollowActionView).getVisibility());
    }

    @Test
    public void theFansCountOpensTheListOfFans() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1001"));
        Jobs.waitFor("Mia's profile", () -> Jobs.texts(home).contains("Bells and birds"));
        home.findViewById(R.id.userFansCountView).performClick();
        Jobs.waitFor("her first fan, Leo", () -> texts(page(home, UserFollowListFragment.class)).contains("Leo"));
        ((android.support.v7.widget.RecyclerView) page(home, UserFollowListFragment.class).findViewById(R.id.tcc_contentView)).scrollToPosition(1);
        Jobs.waitFor("her next fan, Ada", () -> texts(page(home, UserFollowListFragment.class)).contains("Ada"));
    }

    /** The texts shown under a view (a page of the app, not the screens beneath it). */
    private static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view == null || view.getVisibility() != android.view.View.VISIBLE) return out;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    /** The view of the shown fragment of that class, or null. */
    private static android.view.View page(HomeActivity home, Class<?> type) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }
}
