package com.velbeno.ringtone.musicsheet;

import static org.junit.Assert.assertFalse;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Creating a music sheet from the Me tab's "my sheets" page; a sheet without a name is refused. */
@RunWith(StartRunner.class)
public class CreateMusicSheetJobTest {

    @Test
    public void aSheetWithoutANameIsRefusedAndANamedOneIsCreated() {
        HomeActivity home = createDialog();
        EditText name = home.findViewById(R.id.sheetNameEditView);
        name.setText("   ");
        Jobs.tap(home.findViewById(R.id.sureView));
        Jobs.waitFor("the name asked for", () -> Jobs.texts(home).contains(home.getString(R.string.input_music_sheet_title)));
        assertFalse(created().contains("\"title\":\"   \""));
        assertFalse(created().contains("\"title\":\"\""));
        name.setText("Evening Calm");
        Jobs.tap(home.findViewById(R.id.sureView));
        Jobs.waitFor("the sheet created", () -> created().contains("Evening Calm"));
    }

    private static String created() {
        return Jobs.backend("/rest/rtc/musicSheet/list/created", "targetUserId=1001").toString();
    }

    /** Mia's Me tab, its "my sheets" page, and the create-sheet dialog opened from it. */
    private static HomeActivity createDialog() {
        Jobs.signIn("13800000001");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).contains("我的"));
        Jobs.tap(nav.getChildAt(nav.getChildCount() - 1).findViewById(R.id.tabItemRoot));
        Jobs.waitFor("the user center", () -> Jobs.texts(home).contains("我的歌单"));
        TabLayout tabs = home.findViewById(R.id.userCenterTabLayout);
        Jobs.tap(Jobs.find(tabs, "我的歌单"));
        Jobs.drawFor(home, java.time.Duration.ofSeconds(1)); // the pages slide to it
        Jobs.waitFor("the create action", () -> home.findViewById(R.id.createMusicSheetActionView) != null);
        Jobs.tap(home.findViewById(R.id.createMusicSheetActionView));
        Jobs.waitFor("the create dialog", () -> home.findViewById(R.id.sureView) != null);
        return home;
    }
}
