package com.velbeno.ringtone.search;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.solmetix.android.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Search from the home title bar: a typed word lists the matching ringtones from /rest/rtc/search. */
@RunWith(StartRunner.class)
public class SearchJobTest {

    private static HomeActivity search(String word) {
        HomeActivity home = Jobs.home();
        home.findViewById(R.id.homeSearchView).performClick();
        // the title bar's scene holds the box; once bound, the history page hides behind the recommendations
        Jobs.waitFor("the search box", () -> home.findViewById(R.id.searchBox) != null
                && home.findViewById(R.id.searchHistoryView).getVisibility() != View.VISIBLE);
        EditText box = home.findViewById(R.id.searchBox);
        box.setText(word);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return home;
    }

    @Test
    public void aTypedWordListsTheMatchingRingtones() {
        HomeActivity home = search("rain");
        Jobs.waitFor("the results", () -> Jobs.texts(home).contains("Rain on Glass"));
        assertTrue(Jobs.texts(home).contains("Night Rain Lullaby"));
        assertTrue(!Jobs.texts(home).contains("Morning Bell"));
    }
}
