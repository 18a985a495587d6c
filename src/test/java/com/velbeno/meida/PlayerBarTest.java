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
        Jobs.waitFor("the feed", () -> home.findViewById(R.id.musicNameView) != null);
        ((View) home.findViewById(R.id.musicNameView).getParent()).performClick();
        MusicListPlayer player = MusicListPlayer.getInstance();
        Jobs.waitFor("the player playing", () -> player.getPlayer().isPlaying());
        ViewGroup bar = home.findViewById(R.id.playerRootView);

        child(bar, R.id.playerTriggerView).performClick();
        Jobs.idle();
        assertFalse(player.getPlayer().isPlaying());
        child(bar, R.id.playerTriggerView).performClick();
        Jobs.waitFor("the player playing again", () -> player.getPlayer().isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProgressBar progress = (ProgressBar) child(bar, R.id.playProgressView);
        Jobs.waitFor("the progress shown", () -> progress.getProgress() > 0);

        int index = player.getCurrentIndex();
        child(bar, R.id.nextTriggerView).performClick();
        Jobs.waitFor("the next ringtone playing", () -> player.getPlayer().isPlaying()
                && player.getCurrentIndex() == index + 1);
    }

    /** The bar's own button (the paged items below it hold views with the same ids). */
    private static View child(ViewGroup bar, int id) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getId() == id) return bar.getChildAt(i);
        }
        throw new AssertionError("no " + id);
    }
}
