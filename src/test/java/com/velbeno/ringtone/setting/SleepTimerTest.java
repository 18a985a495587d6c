package com.velbeno.ringtone.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.kwai.app.component.music.MusicListPlayer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

/** The sleep timer (settings, player timer): 10 minutes after it is set, playback stops and a toast says so. */
@RunWith(StartRunner.class)
public class SleepTimerTest {
    private final TestScheduler clock = new TestScheduler();

    @After
    public void realClock() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void tenMinutesAfterSettingTheTimerPlaybackStops() {
        MusicListPlayer player = play();
        HomeActivity settings = timerPage();
        Jobs.tap(settings.findViewById(R.id.timer10minActionView));

        clock.advanceTimeBy(9, TimeUnit.MINUTES);
        Jobs.idle();
        assertTrue(player.getPlayer().isPlaying());
        clock.advanceTimeBy(61, TimeUnit.SECONDS);
        Jobs.idle();
        assertFalse(player.getPlayer().isPlaying());
        assertTrue(Jobs.texts(settings).contains(settings.getString(R.string.setting_player_timer_over)));
    }

    @Test
    public void noTimerCancelsTheRunningOne() {
        MusicListPlayer player = play();
        HomeActivity settings = timerPage();
        Jobs.tap(settings.findViewById(R.id.timer10minActionView));
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        Jobs.tap(settings.findViewById(R.id.noTimerActionView));

        clock.advanceTimeBy(20, TimeUnit.MINUTES);
        Jobs.idle();
        assertTrue(player.getPlayer().isPlaying());
    }

    @Test
    public void aPresetChosenAfterACustomTimerDropsTheCustomDuration() {
        AppExitTimer.INSTANCE.scheduleTimer(System.currentTimeMillis(), System.currentTimeMillis() + 15 * 60_000L,
                AppExitTimer.INSTANCE.getSettingTypeCustom());
        HomeActivity settings = timerPage();
        TextView custom = settings.findViewById(R.id.timerCustomValueView);
        String plain = settings.getString(R.string.setting_player_timer_custom);
        assertNotEquals(plain, custom.getText().toString());

        Jobs.tap(settings.findViewById(R.id.timer10minActionView));
        assertEquals(plain, custom.getText().toString());
    }

    private MusicListPlayer play() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        HomeActivity home = Jobs.home();
        Jobs.waitFor("the feed", () -> home.findViewById(R.id.musicNameView) != null);
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.musicNameView));
        MusicListPlayer player = MusicListPlayer.getInstance();
        Jobs.waitFor("the player playing", () -> player.getPlayer().isPlaying());
        return player;
    }

    /** The player timer page opened from settings; from here the timer ticks on a clock the test moves. */
    private HomeActivity timerPage() {
        HomeActivity settings = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.waitFor("the settings page", () -> settings.findViewById(R.id.playerTimerActionView) != null);
        Jobs.pastFirstStart(settings);
        Jobs.tap(settings.findViewById(R.id.playerTimerActionView));
        Jobs.waitFor("the timer page", () -> settings.findViewById(R.id.timer10minActionView) != null);
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        return settings;
    }
}
