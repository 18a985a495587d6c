package com.velbeno.ringtone.home.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.app.component.music.MusicListPlayer;
import com.kwai.widget.common.IconTextButton;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The play list opened from the player bar: a tap on a row plays it; in single loop a finished ringtone starts again. */
@RunWith(StartRunner.class)
public class PlayListTest {

    @Test
    public void aRowTappedPlaysAndSingleLoopRepeatsIt() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the feed", () -> home.findViewById(R.id.musicNameView) != null);
        Jobs.tap(home.findViewById(R.id.musicNameView));
        MusicListPlayer player = MusicListPlayer.getInstance();
        Jobs.waitFor("the player playing", () -> player.getPlayer().isPlaying());
        ViewGroup bar = home.findViewById(R.id.playerRootView);
        Jobs.tap(bar.findViewById(R.id.playListTriggerView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list slides up into place

        int target = player.getCurrentIndex() == 0 ? 1 : 0; // a row other than the playing one
        Jobs.waitFor("the play list", () -> home.findViewById(R.id.playListView) != null
                && rows(home).getLayoutManager().findViewByPosition(target) != null);
        View row = rows(home).getLayoutManager().findViewByPosition(target);
        String title = ((TextView) row.findViewById(R.id.musicTitleView)).getText().toString();
        assertEquals(player.getAllItems().get(target).name, title);
        Jobs.tap(row);
        Jobs.waitFor("the tapped row playing", () -> player.getCurrentIndex() == target && player.getPlayer().isPlaying());

        IconTextButton mode = home.findViewById(R.id.playModeView);
        assertEquals(home.getString(R.string.play_mode_list_loop), mode.getText().toString());
        Jobs.tap(mode);
        assertEquals(home.getString(R.string.play_mode_single_loop), mode.getText().toString());
        long left = player.getPlayer().getCurrentDuration() - player.getPlayer().getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left + 500)); // past its end
        Jobs.idle();
        assertEquals(target, player.getCurrentIndex());
        assertTrue(player.getPlayer().isPlaying());
        assertTrue("started again", player.getPlayer().getCurrentPosition() < 5000);
    }

    private static RecyclerView rows(HomeActivity home) {
        View list = home.findViewById(R.id.playListView);
        return list instanceof RecyclerView ? (RecyclerView) list
                : ((com.lsjwzh.widget.TipsRecyclerViewContainer) list).getRecyclerView();
    }
}
