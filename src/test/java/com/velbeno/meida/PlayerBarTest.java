package com.velbeno.meida;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.kwai.app.component.music.MusicListPlayer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The bottom player bar: pause and resume, the progress of the playing ringtone, and next. */
@RunWith(StartRunner.class)
public class PlayerBarTest {

    @Test
    public void theBarPausesResumesShowsProgressAndPlaysTheNext() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the feed", () -> home.findViewById(R.id.musicNameView) != null);
        Jobs.tap(home.findViewById(R.id.musicNameView));
        MusicListPlayer player = MusicListPlayer.getInstance();
        Jobs.waitFor("the player playing", () -> player.getPlayer().isPlaying());
        ViewGroup bar = home.findViewById(R.id.playerRootView);

        Jobs.tap(bar.findViewById(R.id.playerTriggerView));
        assertFalse(player.getPlayer().isPlaying());
        Jobs.tap(bar.findViewById(R.id.playerTriggerView));
        Jobs.waitFor("the player playing again", () -> player.getPlayer().isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProgressBar progress = bar.findViewById(R.id.playProgressView);
        Jobs.waitFor("the progress shown", () -> progress.getProgress() > 0);

        int index = player.getCurrentIndex();
        Jobs.tap(bar.findViewById(R.id.nextTriggerView));
        Jobs.waitFor("the next ringtone playing", () -> player.getPlayer().isPlaying()
                && player.getCurrentIndex() == index + 1);
    }
}
