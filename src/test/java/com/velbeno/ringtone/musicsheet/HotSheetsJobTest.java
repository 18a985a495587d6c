package com.velbeno.ringtone.musicsheet;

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
        home.findViewById(R.id.homeSearchView).performClick();
        Jobs.waitFor("the search page", () -> home.findViewById(R.id.musicSheetMoreView) != null
                && home.findViewById(R.id.searchHistoryView).getVisibility() != View.VISIBLE);
        home.findViewById(R.id.musicSheetMoreView).performClick();
        Jobs.waitFor("the most collected sheet", () -> texts(page(home, HotMusicSheetListFragment.class)).contains("Wake Up Gently"));
        ((android.support.v7.widget.RecyclerView) page(home, HotMusicSheetListFragment.class).findViewById(R.id.tcc_contentView)).scrollToPosition(2);
        Jobs.waitFor("the least collected one", () -> texts(page(home, HotMusicSheetListFragment.class)).contains("Loud and Clear"));
    }

    /** The texts shown under a view (a page of the app, not the screens beneath it). */
    private static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view == null || view.getVisibility() != android.view.View.VISIBLE) return out;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    /** The view of the shown fragment of that class, or null. */
    private static android.view.View page(HomeActivity home, Class<?> type) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }
}
