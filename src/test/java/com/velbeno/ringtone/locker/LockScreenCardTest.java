package com.velbeno.ringtone.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.kwai.app.component.music.MusicListPlayer;
import com.kwai.app.liblocker.service.LockScreenService;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The lock-screen music card: while a ringtone plays, turning the screen on shows it over the lock screen, with its clock and controls. */
@RunWith(StartRunner.class)
public class LockScreenCardTest {

    @Test
    public void theScreenTurningOnWhilePlayingShowsTheMusicCard() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the feed", () -> home.findViewById(R.id.musicNameView) != null);
        TextView name = home.findViewById(R.id.musicNameView);
        Jobs.tap(name);
        MusicListPlayer player = MusicListPlayer.getInstance();
        Jobs.waitFor("the player playing", () -> player.getPlayer().isPlaying());

        // the system's part: the lock service the app started runs, then the screen turns on
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull("the lock service started", started);
        } while (!started.getComponent().getClassName().equals(LockScreenService.class.getName()));
        Robolectric.buildService(LockScreenService.class, started).create();
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(screenOn)) r.onReceive(app, screenOn);
        Intent[] shown = new Intent[1];
        Jobs.waitFor("the locker started", () -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null
                && new ComponentName(app, LockerActivity.class).equals(shown[0].getComponent()));

        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class, shown[0]).setup().get();
        Jobs.idle();
        assertEquals(name.getText().toString(), ((TextView) locker.findViewById(R.id.music_title)).getText().toString());
        TextView clock = locker.findViewById(R.id.music_progress_text);
        Jobs.waitFor("the card's clock running", () -> clock.getText().toString().matches("(?!00:00)\\d\\d:\\d\\d / 10:00"));
        Jobs.tap(locker.findViewById(R.id.music_btn_play));
        assertFalse(player.getPlayer().isPlaying());
    }
}
