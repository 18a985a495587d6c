package com.velbeno.ringtone.home;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;


/** The Me tab's pages list the signed-in user's data from the backend (Mia: likes, sheets, posts). */
@RunWith(StartRunner.class)
public class MeTabListsJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void myLikesSheetsAndPostsShowTheBackendsData() {
        Jobs.signIn("13800000001");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).contains("我的"));
        Jobs.tap(nav.getChildAt(nav.getChildCount() - 1));
        Jobs.waitFor("the user center", () -> Jobs.texts(home).contains("收藏歌单"));
        subTab(home, "喜欢");
        Jobs.waitFor("a ringtone Mia likes", () -> me(home).contains("Ocean Waves"));
        subTab(home, "我的歌单");
        Jobs.waitFor("her sheet", () -> me(home).contains("Wake Up Gently"));
        subTab(home, "收藏歌单");
        Jobs.waitFor("the sheet she collected", () -> me(home).contains("Rainy Days"));
        subTab(home, "作品");
        Jobs.waitFor("her newest ringtone", () -> me(home).contains("Classic Phone Bell"));
    }

    /** The texts the Me tab's page shows. */
    private static java.util.List<String> me(HomeActivity home) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyUserCenterV2Fragment) collect(f.getView(), out);
        }
        return out;
    }

    private static void collect(android.view.View view, java.util.List<String> out) {
        if (view == null || view.getVisibility() != android.view.View.VISIBLE) return;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the user center's sub-tab of that title. */
    private static void subTab(HomeActivity home, String title) {
        TabLayout tabs = home.findViewById(R.id.userCenterTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) Jobs.tap(tabs.getTabAt(i).view);
        }
    }
}
