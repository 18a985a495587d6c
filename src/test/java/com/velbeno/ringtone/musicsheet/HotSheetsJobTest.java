package com.velbeno.ringtone.musicsheet;

import static com.velbeno.ringtone.start.Jobs.page;
import static com.velbeno.ringtone.start.Jobs.texts;

import android.view.View;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The hot sheets page, opened from the search page's "more sheets": the backend's sheets. */
@RunWith(StartRunner.class)
public class HotSheetsJobTest {

    @Test
    public void theHotSheetsPageListsTheSheets() {
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.homeSearchView));
        Jobs.waitFor("the search page", () -> home.findViewById(R.id.musicSheetMoreView) != null
                && home.findViewById(R.id.searchHistoryView).getVisibility() != View.VISIBLE);
        Jobs.tap(home.findViewById(R.id.musicSheetMoreView));
        Jobs.waitFor("the most collected sheet", () -> texts(page(home, HotMusicSheetListFragment.class)).contains("Wake Up Gently"));
        ((android.support.v7.widget.RecyclerView) page(home, HotMusicSheetListFragment.class).findViewById(R.id.tcc_contentView)).scrollToPosition(2);
        Jobs.waitFor("the least collected one", () -> texts(page(home, HotMusicSheetListFragment.class)).contains("Loud and Clear"));
    }
}
