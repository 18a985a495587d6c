package com.velbeno.meida;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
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

/** Playback: a tap on a home feed card (the second, so the bar must move off its first page) plays that ringtone and the bottom player bar shows it. */
@RunWith(StartRunner.class)
public class PlayFromFeedTest {

    @Test
    public void tappingAFeedCardPlaysItInThePlayerBar() {
        // Robolectric's MediaPlayer plays any source as a 3 s clip, ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the feed", () -> home.findViewById(R.id.musicNameView) != null);
        View row = home.findViewById(R.id.musicNameView);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView feed = (RecyclerView) row.getParent();
        TextView name = feed.getChildAt(feed.indexOfChild(row) + 1).findViewById(R.id.musicNameView);
        Jobs.tap(name);

        MusicListPlayer player = MusicListPlayer.getInstance();
        Jobs.waitFor("the player playing", () -> player.getPlayer().isPlaying());
        RingtoneFeed playing = (RingtoneFeed) player.getCurrentItem().realItem;
        assertEquals(name.getText().toString(), playing.title);
        View bar = home.findViewById(R.id.playerRootView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // the page the bar's pager shows, at its middle
        RecyclerView pages = bar.findViewById(R.id.playerListView);
        View page = pages.findChildViewUnder(pages.getWidth() / 2f, pages.getHeight() / 2f);
        assertEquals(name.getText().toString(), ((TextView) page.findViewById(R.id.musicTitleView)).getText().toString());
    }
}
