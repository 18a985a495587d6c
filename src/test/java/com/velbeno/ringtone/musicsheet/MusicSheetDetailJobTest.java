package com.velbeno.ringtone.musicsheet;

import static com.velbeno.ringtone.start.Jobs.page;
import static com.velbeno.ringtone.start.Jobs.texts;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.kwai.app.component.music.MusicListPlayer;
import com.kwai.widget.common.AppTipsRecyclerViewContainer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.entity.RingtoneFeed;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.musicsheet.detail.MusicSheetDetailFragment;
import com.velbeno.ringtone.musicsheet.detail.comment.MusicSheetCommentListDialogFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A music sheet opened by its deep link rt://rt.app/msDetail: its title, its ringtones and its comments. */
@RunWith(StartRunner.class)
public class MusicSheetDetailJobTest {
    private static final Uri SHEET = Uri.parse("rt://rt.app/msDetail?musicSheetId=3001");

    @Test
    public void sheetLinkShowsTheSheetAndItsRingtones() {
        HomeActivity home = Jobs.home(SHEET);
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the sheet", () -> texts(page(home, MusicSheetDetailFragment.class)).contains("Wake Up Gently"));
        AppTipsRecyclerViewContainer list = home.findViewById(R.id.feedsContainer);
        Jobs.waitFor("its first ringtone", () -> texts(list).contains("Morning Bell"));
        RecyclerView rows = list.getRecyclerView();
        rows.scrollToPosition(1); // a row fills the list: scroll to the next
        Jobs.waitFor("its second ringtone", () -> texts(list).contains("Birdsong Wake Up"));
    }

    @Test
    public void openingTheSheetPlaysItsFirstRingtone() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        HomeActivity home = Jobs.home(SHEET);
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the sheet", () -> texts(page(home, MusicSheetDetailFragment.class)).contains("Wake Up Gently"));
        MusicListPlayer player = MusicListPlayer.getInstance();
        Jobs.waitFor("its first ringtone playing", () -> player.getPlayer().isPlaying()
                && "Morning Bell".equals(((RingtoneFeed) player.getCurrentItem().realItem).title));
    }

    @Test
    public void theCommentButtonOpensTheSheetsComments() {
        HomeActivity home = Jobs.home(SHEET);
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the sheet", () -> texts(page(home, MusicSheetDetailFragment.class)).contains("Wake Up Gently"));
        Jobs.tap(home.findViewById(R.id.commentCountView));
        Jobs.waitFor("Leo's comment", () -> texts(page(home, MusicSheetCommentListDialogFragment.class)).contains("Great sheet"));
    }
}
