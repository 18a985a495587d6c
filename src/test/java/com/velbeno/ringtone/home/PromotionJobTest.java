package com.velbeno.ringtone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.promotion.task.PromotionTaskFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Coin tasks: the daily check-in after the start pays the day's coins; the Tasks tab holds the task page. */
@RunWith(StartRunner.class)
public class PromotionJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void theDailyCheckInShowsTheWeekAndPaysTheDaysCoins() {
        Jobs.signIn("13800000002");
        HomeActivity home = Jobs.home();
        HomeFeedJobTest.waitFor(home, "the check-in dialog", () -> Jobs.texts(home).contains("已连续签到1天"));
        assertTrue(Jobs.texts(home).toString(), Jobs.texts(home).containsAll(java.util.Arrays.asList("第1天", "第7天", "+70金币", "Open the tasks")));
        assertEquals(10, Jobs.backend("/rest/rtc/user/profile", "targetUserId=1002").getAsJsonObject("userProfile").get("coin").getAsInt());
        // the Tasks tab: the task page
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.tap(nav.getChildAt(2));
        assertEquals(View.VISIBLE, home.findViewById(R.id.midTabPageContainer1).getVisibility());
        Jobs.waitFor("the task page", () -> home.getSupportFragmentManager().findFragmentById(R.id.midTabPageContainer1) instanceof PromotionTaskFragment);
    }
}
