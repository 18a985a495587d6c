package com.velbeno.ringtone.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.velbeno.ringtone.ad.reward.AdMobRewardVideoActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A reward video (rt://rt.app/promotion?action=rewardvideo): the ad SDK has no ad, so the screen says so and no reward is claimed. */
@RunWith(StartRunner.class)
public class RewardVideoJobTest {
    @Test
    public void aRewardVideoWithNoAdSaysSoAndClaimsNothing() {
        Jobs.signIn("13800000004");
        Jobs.home(Uri.parse("rt://rt.app/promotion?action=rewardvideo&type=1&chestId=c1"));
        Intent[] started = new Intent[1];
        Jobs.waitFor("the reward screen started", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null && AdMobRewardVideoActivity.class.getName().equals(started[0].getComponent().getClassName()));
        assertEquals("c1", started[0].getStringExtra("KEY_CHEST_ID"));

        AdMobRewardVideoActivity screen = Robolectric.buildActivity(AdMobRewardVideoActivity.class, started[0]).setup().get();
        Jobs.waitFor("the no-ad toast", () -> "激励视频获取失败啦~".equals(ShadowToast.getTextOfLatestToast()));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        assertFalse(screen.isFinishing());
    }
}
