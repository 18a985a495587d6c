package com.velbeno.ringtone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solmetix.ringtone.floatball.ui.FloatBallFunctionTipFragment;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.ad.reward.RewardVideoBaseActivity;
import com.velbeno.ringtone.skin.SkinMallFragment;
import com.velbeno.ringtone.slideFeeds.SlideFeedsFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The rt://rt.app child routes not tested with their own parts: atlas, myskin, floatballtip, promotion. */
@RunWith(StartRunner.class)
public class HomeRoutesJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void theAtlasLinkOpensThePictureSetFullScreen() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/atlas?atlasId=4001"));
        Jobs.waitFor("the slide pager", () -> HomeFeedJobTest.shown(home, SlideFeedsFragment.class) != null);
        View slides = HomeFeedJobTest.shown(home, SlideFeedsFragment.class).getView();
        Jobs.waitFor("the picture set", () -> HomeFeedJobTest.texts(slides).contains("Snowy Peaks"));
        assertTrue(HomeFeedJobTest.texts(slides).toString(), HomeFeedJobTest.texts(slides).contains("1/3"));
    }

    @Test
    public void theSkinAndFloatBallTipLinksOpenTheirPages() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/myskin"));
        Jobs.waitFor("the skin mall", () -> HomeFeedJobTest.shown(home, SkinMallFragment.class) != null);
        Jobs.waitFor("its title", () -> Jobs.texts(home).contains("皮肤"));
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rt://rt.app/floatballtip")));
        Jobs.waitFor("the float ball tip", () -> HomeFeedJobTest.shown(home, FloatBallFunctionTipFragment.class) != null);
    }

    @Test
    public void thePromotionLinkAsksGuestsToLogInAndStartsTheRewardVideo() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/promotion?action=rewardvideo&type=chest&chestId=c1"));
        Jobs.waitFor("the login page", () -> Jobs.texts(home).contains("我已阅读用户协议和隐私政策"));
        Jobs.signIn("13800000003");
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rt://rt.app/promotion?action=rewardvideo&type=chest&chestId=c1")));
        Jobs.idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null
                && RewardVideoBaseActivity.class.isAssignableFrom(classOf(started)));
        assertEquals("c1", started.getStringExtra("KEY_CHEST_ID"));
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
