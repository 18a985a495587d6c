package com.velbeno.meida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.app.component.music.MusicListPlayer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.entity.RingtoneFeed;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Playback: a tap on a home feed card plays that ringtone and the bottom player bar shows it. */
@RunWith(StartRunner.class)
public class PlayFromFeedTest {

    @Test
    public void tappingAFeedCardPlaysItInThePlayerBar() {
        // Robolectric's MediaPlayer plays any source as a 3 s clip, ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the feed", () -> home.findViewById(R.id.musicNameView) != null);
        TextView name = home.findViewById(R.id.musicNameView);
        Jobs.tap(name);

        MusicListPlayer player = MusicListPlayer.getInstance();
        Jobs.waitFor("the player playing", () -> player.getPlayer().isPlaying());
        RingtoneFeed playing = (RingtoneFeed) player.getCurrentItem().realItem;
        assertEquals(name.getText().toString(), playing.title);
        View bar = home.findViewById(R.id.playerRootView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(Jobs.texts(home).contains(name.getText().toString()));
    }
}
