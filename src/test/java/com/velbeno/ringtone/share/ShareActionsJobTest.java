package com.velbeno.ringtone.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The ringtone page's share sheet (its "more" button) and its actions through ShareExecutor.handleAction: copy the link, collect into a music sheet, delete one's own post. */
@RunWith(StartRunner.class)
public class ShareActionsJobTest {

    private static HomeActivity sheetOf(String ringtoneId, String title) {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/detail?ringtoneId=" + ringtoneId));
        Jobs.pastFirstStart(home);
        waitFor("the ringtone page", () -> Jobs.texts(home).contains(title));
        Jobs.tap(home.findViewById(R.id.ringtone_detail_view).findViewById(R.id.moreOptionsView));
        waitFor("the share sheet", () -> Jobs.texts(home).contains("微信好友"));
        return home;
    }

    /** Clicks the clickable view that holds the text (the last one shown, the topmost page). */
    static void tap(Activity activity, String text) {
        waitFor(text, () -> find(activity.getWindow().getDecorView(), text) != null);
        View v = find(activity.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        Jobs.tap(v);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View f = find(((ViewGroup) view).getChildAt(i), text);
                if (f != null) found = f;
            }
        }
        return found;
    }

    /** Jobs.waitFor with the main looper's clock moving on (delayed posts, animations, progress intervals). */
    static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        Jobs.waitFor(what, () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void copyLinkPutsTheShareLinkOnTheClipboard() {
        HomeActivity home = sheetOf("2001", "Morning Bell");
        tap(home, "链接");
        ClipboardManager cm = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor("the link copied", () -> cm.getText() != null);
        assertTrue(cm.getText().toString(), cm.getText().toString().endsWith("/s/ringtone/2001"));
    }

    @Test
    public void collectToASheetAddsTheRingtoneToIt() {
        Jobs.signIn("13800000002");
        HomeActivity home = sheetOf("2009", "Guitar Pluck");
        tap(home, "收藏歌单");
        tap(home, "Rainy Days");
        waitFor("the ringtone in the sheet", () -> Jobs.backend("/rest/rtc/musicSheet/ringtone/list", "musicSheetId=3002")
                .toString().contains("Guitar Pluck"));
    }

    @Test
    public void deletingOwnPostRemovesItFromTheBackend() {
        Jobs.signIn("13800000001");
        HomeActivity home = sheetOf("2008", "Classic Phone Bell");
        tap(home, "删除作品");
        tap(home, "删除");
        waitFor("the ringtone gone", () -> Jobs.backend("/rest/rtc/ringtone/single", "ringtoneId=2008")
                .get("result").getAsInt() != 1);
    }
}
