package com.velbeno.ringtone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.kwai.app.component.music.MusicListPlayer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The promotion tab's coin timer over the home screen: a round of play (a minute) pays coins, and the chest it offers opens for more. */
@RunWith(StartRunner.class)
public class CoinTimerJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void aMinuteOfPlayPaysTheRoundsCoinsAndOffersTheChestThatOpensForMore() {
        HomeActivity home = playSignedIn("13800000031");
        int before = coins();
        TextView shown = home.findViewById(R.id.coinGainCountShowView);
        // the round's reward is paid and shown when its report is answered; the chest is offered with it
        aboutAMinute("the round's coins", () -> coins() == before + 10 && "金币\n+10".contentEquals(shown.getText()));
        Jobs.waitFor("the chest", () -> home.findViewById(R.id.chestView).getVisibility() == View.VISIBLE);
        View timer = home.findViewById(R.id.coinTimerRoot);
        Jobs.tap(timer); // the first tap ever opens the promotion tab
        assertEquals("rt://rt.app/home?action=promotionTask", shadowOf(home).getNextStartedActivity().getDataString());
        Jobs.tap(timer);
        Jobs.waitFor("the chest opened", () -> Jobs.texts(home).contains("恭喜你获得50coins"));
        assertTrue(Jobs.texts(home).containsAll(Arrays.asList("Open the tasks", "Watch a video")));
        assertEquals(before + 60, coins());
    }

    /** Signs in, gets past the first start (the day's check-in among it), and plays the first ringtone of the home feed. */
    private static HomeActivity playSignedIn(String phone) {
        Jobs.signIn(phone);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the feed", () -> home.findViewById(R.id.musicNameView) != null);
        Jobs.tap(home.findViewById(R.id.musicNameView));
        Jobs.waitFor("the player playing", () -> MusicListPlayer.getInstance().getPlayer().isPlaying());
        return home;
    }

    private static int coins() {
        return Jobs.backend("/rest/rtc/user/profile", "targetUserId=" + AccountManager.Companion.getInstance().getUserId())
                .getAsJsonObject("userProfile").get("coin").getAsInt();
    }

    /** The timer's round runs on the wall clock (30 ticks of 2 s): waits up to 90 s. */
    private static void aboutAMinute(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90_000;
        while (true) {
            Jobs.idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
