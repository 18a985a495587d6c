package com.velbeno.ringtone.profile;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;
import com.velbeno.ringtone.util.BirthFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Sex and birthday on my edit page: the picked values show with age and star sign and are saved on the backend. */
@RunWith(StartRunner.class)
public class ProfileSexAndBirthdayJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void sexAndBirthdayAreShownAndSaved() {
        Jobs.signIn("13800000003");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1003"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("my profile", () -> home.findViewById(R.id.userSettingActionView) != null);
        Jobs.tap(home.findViewById(R.id.userSettingActionView));
        Jobs.waitFor("the edit page", () -> home.findViewById(R.id.sexTextView) != null);

        Jobs.tap(home.findViewById(R.id.sexView));
        Jobs.idle();
        tap(home.getWindow().getDecorView(), "男"); // Ada was 女
        assertEquals("男", ((TextView) home.findViewById(R.id.sexTextView)).getText().toString());

        Jobs.tap(home.findViewById(R.id.birthdayView));
        Jobs.idle();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(home.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(2000); // year, month, day
        wheels.get(1).setValue(4);
        wheels.get(2).setValue(1);
        View picker = wheels.get(0);
        while (picker.findViewById(R.id.finish) == null) picker = (View) picker.getParent();
        Jobs.tap(picker.findViewById(R.id.finish));
        Calendar april1 = Calendar.getInstance();
        april1.set(2000, Calendar.APRIL, 1);
        String shown = "2000-04-01   " + BirthFormatter.getAge(april1.getTimeInMillis()) + "岁 · 白羊座";
        TextView birthday = home.findViewById(R.id.birthdayTextView);
        Jobs.waitFor("the new birthday", () -> birthday.getText().toString().startsWith("2000"));
        assertEquals(shown, birthday.getText().toString());

        View page = home.findViewById(R.id.sexView);
        while (page.findViewById(R.id.rightTextView) == null) page = (View) page.getParent();
        Jobs.tap(page.findViewById(R.id.rightTextView)); // the title bar's save
        Jobs.waitFor("sex and birthday saved", () -> {
            com.google.gson.JsonObject me = Jobs.backend("/rest/rtc/user/profile", "targetUserId=1003").getAsJsonObject("userProfile");
            return me.get("sex").getAsInt() == 1 && me.has("birthTs") && BirthFormatter.formatDate(me.get("birthTs").getAsLong()).equals("2000-04-01");
        });
    }

    private static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the clickable row that shows exactly this text, as a finger does. */
    private static void tap(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.contentEquals(((TextView) v).getText()));
        View hit = found.isEmpty() ? null : found.get(0);
        while (hit != null && !hit.hasOnClickListeners()) hit = (View) hit.getParent();
        if (hit == null) throw new AssertionError("nothing to tap shows " + text);
        Jobs.tap(hit);
        Jobs.idle();
    }
}
