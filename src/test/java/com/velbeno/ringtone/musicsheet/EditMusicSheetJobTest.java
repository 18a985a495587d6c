package com.velbeno.ringtone.musicsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.musicsheet.edit.MusicSheetInfoEditFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The owner renames a sheet from its page's actions (edit): the backend keeps the new title. */
@RunWith(StartRunner.class)
public class EditMusicSheetJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void theOwnerRenamesTheSheet() {
        Jobs.signIn("13800000001");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/msDetail?musicSheetId=3001"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the sheet's actions", () -> home.findViewById(R.id.rightBtnView) != null
                && home.findViewById(R.id.rightBtnView).getVisibility() == View.VISIBLE);
        Jobs.tap(home.findViewById(R.id.rightBtnView));
        Jobs.idle();
        assertNotNull("the delete action reads 删除", find(page(home, BottomOptionFragment.class), "删除", null));
        // the actions (delete, edit): an option row fills the sheet, scroll to the second
        ((android.support.v7.widget.RecyclerView) page(home, BottomOptionFragment.class).findViewById(R.id.recycler_view)).scrollToPosition(1);
        Jobs.idle();
        click(page(home, BottomOptionFragment.class), home.getString(R.string.music_sheet_action_edit));
        Jobs.waitFor("the edit page", () -> page(home, MusicSheetInfoEditFragment.class) != null);
        View edit = page(home, MusicSheetInfoEditFragment.class);
        ((EditText) edit.findViewById(R.id.titleEditView)).setText("Gentle Mornings");
        Jobs.tap(edit.findViewById(R.id.rightTextView));
        Jobs.waitFor("the new title stored", () -> Jobs.backend("/rest/rtc/musicSheet/info", "musicSheetId=3001")
                .toString().contains("\"title\":\"Gentle Mornings\""));
    }

    @Test
    public void aVisitorGetsNoActions() {
        Jobs.signIn("13800000003");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/msDetail?musicSheetId=3001"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the sheet", () -> home.findViewById(R.id.rightBtnView) != null && Jobs.texts(home).contains("Wake Up Gently"));
        assertEquals(View.GONE, home.findViewById(R.id.rightBtnView).getVisibility());
    }

    /** The view of the shown fragment of that class, or null. */
    private static View page(HomeActivity home, Class<?> type) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** Taps the last shown text view with this text, or its nearest clickable parent. */
    private static void click(View root, String text) {
        View hit = find(root, text, null);
        while (!hit.isClickable()) hit = (View) hit.getParent();
        Jobs.tap(hit);
        Jobs.idle();
    }

    private static View find(View view, String text, View found) {
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found = view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found = find(((ViewGroup) view).getChildAt(i), text, found);
        }
        return found;
    }
}
