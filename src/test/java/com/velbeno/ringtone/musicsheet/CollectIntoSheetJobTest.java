package com.velbeno.ringtone.musicsheet;

import static com.velbeno.ringtone.start.Jobs.page;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.musicsheet.dialog.CollectToMusicSheetDialogFragment;
import com.velbeno.ringtone.share.view.ShareFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A ringtone collected into one of my sheets from its page's "more" panel. */
@RunWith(StartRunner.class)
public class CollectIntoSheetJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void theRingtoneIsAddedToTheChosenSheet() {
        Jobs.signIn("13800000001");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/detail?ringtoneId=2002"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the ringtone page", () -> Jobs.texts(home).contains("Rain on Glass"));
        Jobs.tap(home.findViewById(R.id.ringtone_detail_view).findViewById(R.id.moreOptionsView));
        String collect = home.getString(R.string.collect_music_sheet);
        Jobs.waitFor("the panel", () -> page(home, ShareFragment.class) != null);
        // its third action: the grid shows two rows, scroll down to it
        ((GridView) page(home, ShareFragment.class).findViewById(R.id.functionGridView)).setSelection(2);
        Jobs.waitFor("the collect action", () -> texts(page(home, ShareFragment.class)).contains(collect));
        click(page(home, ShareFragment.class), collect);
        Jobs.waitFor("the sheet picker", () -> page(home, CollectToMusicSheetDialogFragment.class) != null);
        // the first row creates a sheet; the next is Mia's sheet
        ((RecyclerView) page(home, CollectToMusicSheetDialogFragment.class).findViewById(R.id.recycler_view)).scrollToPosition(1);
        Jobs.waitFor("my sheets", () -> texts(page(home, CollectToMusicSheetDialogFragment.class)).contains("Wake Up Gently"));
        View row = find(page(home, CollectToMusicSheetDialogFragment.class), "Wake Up Gently", null);
        while (row.findViewById(R.id.normalMusicSheetView) == null) row = (View) row.getParent();
        Jobs.tap(row.findViewById(R.id.normalMusicSheetView));
        Jobs.waitFor("the ringtone in the sheet", () -> Jobs.backend("/rest/rtc/musicSheet/ringtone/list", "musicSheetId=3001")
                .toString().contains("Rain on Glass"));
    }

    /** Taps the last shown text view with this text (the topmost page's), or its nearest clickable parent. */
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

    /** The texts shown under a view (a page of the app, not the screens beneath it). */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
