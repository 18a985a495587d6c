package com.velbeno.ringtone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.widget.common.ViewPagerEx;
import com.solmetix.android.ringtone.pic.PicFeedsFragment;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;

import java.util.Arrays;
import org.junit.runner.RunWith;

/** The home screen's tabs: a deep link opens a channel tab; the bottom tabs show their pages. */
@RunWith(StartRunner.class)
public class HomeTabsTest {

    @Test
    public void aTabDeepLinkOpensTheNamedChannel() {
        HomeActivity home = Jobs.home();
        Jobs.waitFor("the channels", () -> Jobs.texts(home).contains("Hot"));
        ViewPagerEx pager = home.findViewById(R.id.contentPager);
        assertEquals(0, pager.getCurrentItem());
        // HomeActivity is singleTask: a link while it runs arrives as a new intent
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rt://rt.app/home?action=tab&tabIndex=1")));
        Jobs.waitFor("the hot channel", () -> pager.getCurrentItem() == 1);
    }

    @Test
    public void bottomTabsShowTheirPagesAndAskGuestsToLogIn() {
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).containsAll(Arrays.asList("首页", "Pictures", "Tasks", "我的")));
        Jobs.waitFor("the feed", () -> Jobs.texts(home).contains("Night Rain Lullaby"));
        Jobs.tap(nav.getChildAt(1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.midTabPageContainer2).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.midTabPageContainer2) instanceof PicFeedsFragment);
        assertFalse(Jobs.texts(home).contains("Night Rain Lullaby"));
        // the Me tab asks a guest to log in first
        Jobs.tap(nav.getChildAt(3));
        assertTrue(Jobs.texts(home).contains("我已阅读用户协议和隐私政策"));
        assertEquals(View.GONE, home.findViewById(R.id.midTabPageContainer3).getVisibility());
    }
}
