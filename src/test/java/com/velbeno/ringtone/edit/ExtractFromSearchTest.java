package com.velbeno.ringtone.edit;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.solmetix.android.ringtone.R;
import com.velbeno.ringtone.edit.extract.OnlineExtractPreFragment;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A share link pasted into the search box opens the extract page instead of a search. */
@RunWith(StartRunner.class)
public class ExtractFromSearchTest {

    @Test
    public void aPastedLinkReachesTheExtractPage() {
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.homeSearchView));
        Jobs.waitFor("the search box", () -> home.findViewById(R.id.searchBox) != null
                && home.findViewById(R.id.searchHistoryView).getVisibility() != View.VISIBLE);
        EditText box = home.findViewById(R.id.searchBox);
        box.setText("look at this https://v.video.test/s/abc123");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Jobs.waitFor("the extract page", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OnlineExtractPreFragment && f.isResumed()));
    }
}
