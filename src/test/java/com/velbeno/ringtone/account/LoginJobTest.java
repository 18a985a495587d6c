package com.velbeno.ringtone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.ringtone.PreferenceStore;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.login.QqLogin;
import com.velbeno.ringtone.backend.BackendServer;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;
import com.velbeno.ringtone.widget.VerificationInputCodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** Sign-in with phone and SMS code from the login page the "me" tab opens while logged out. */
@RunWith(StartRunner.class)
public class LoginJobTest {
    private static final String PHONE = "13800000002"; // Leo (1002) in the backend's seed

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void aWrongCodeIsRefusedTheRightOneSignsInAndTheSessionIsSavedUntilSignOut() {
        HomeActivity home = openLoginFromTheMeTab();
        VerificationInputCodeView boxes = home.findViewById(R.id.verifyCodeInputView);
        String code = BackendServer.smsCode(PHONE);
        type(boxes, code.startsWith("9999") ? "1111" : "9999");
        Jobs.waitFor("the code boxes cleared", () -> boxes.getPosition() == 0);
        // the server's answer is shown, not the network message
        Jobs.waitFor("the server's refusal", () -> Jobs.texts(home).contains("wrong verification code"));
        assertFalse(AccountManager.Companion.getInstance().hasLogin());

        type(boxes, code);
        Jobs.waitFor("the login", () -> AccountManager.Companion.getInstance().hasLogin());
        assertEquals("1002", AccountManager.Companion.getInstance().getUserId());
        // what a restarted account manager reads back (saved on a background thread)
        Jobs.waitFor("the saved session", () -> "1002".equals(PreferenceStore.INSTANCE.getValue(
                AccountManager.class.getName(), AccountManager.class).getUserId()));
        AccountManager saved = PreferenceStore.INSTANCE.getValue(AccountManager.class.getName(), AccountManager.class);
        assertEquals(AccountManager.Companion.getInstance().getPassToken(), saved.getPassToken());

        // sign out from the settings page
        HomeActivity settings = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.pastFirstStart(settings);
        Jobs.waitFor("the settings page", () -> settings.findViewById(R.id.logoutActionView) != null);
        Jobs.tap(settings.findViewById(R.id.logoutActionView));
        Jobs.waitFor("the saved sign-out", () -> !PreferenceStore.INSTANCE.getValue(
                AccountManager.class.getName(), AccountManager.class).hasLogin());
        assertFalse(AccountManager.Companion.getInstance().hasLogin());
    }

    @Test
    public void aQqSignInFromTheFollowButtonsLoginDialogClosesTheDialog() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/detail?ringtoneId=2001"));
        Jobs.waitFor("the ringtone page", () -> Jobs.texts(home).contains("Morning Bell"));
        Jobs.pastFirstStart(home);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.0";
        shadowOf(home.getPackageManager()).installPackage(qq);
        Jobs.tap(home.findViewById(R.id.ringtone_detail_view).findViewById(R.id.followActionView));
        Jobs.waitFor("the login dialog", () -> Jobs.page(home, LoginDialogFragment.class) != null);
        Jobs.tap(Jobs.page(home, LoginDialogFragment.class).findViewById(R.id.qqLoginActionView));
        // what QQ's sign-in screen leaves when the user agrees
        new QqLogin(home).saveToken("qq-token-of-a-new-user", "open-id", "7776000");
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the sign-in goes on 100 ms after QQ's answer
        Jobs.waitFor("the QQ login", () -> AccountManager.Companion.getInstance().hasLogin());
        Jobs.waitFor("the login dialog closed", () -> Jobs.page(home, LoginDialogFragment.class) == null);
    }

    private static HomeActivity openLoginFromTheMeTab() {
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        View me = find(home.getWindow().getDecorView(), "我的");
        while (!me.isClickable()) me = (View) me.getParent();
        Jobs.tap(me);
        Jobs.waitFor("the login page", () -> home.findViewById(R.id.phoneNumberInputView) != null);
        ((TextView) home.findViewById(R.id.phoneNumberInputView)).setText(PHONE);
        Jobs.tap(home.findViewById(R.id.nextStepView));
        Jobs.waitFor("the SMS code", () -> BackendServer.smsCode(PHONE) != null);
        Jobs.waitFor("the code step", () -> home.findViewById(R.id.step2Container).getVisibility() == View.VISIBLE);
        return home;
    }

    private static void type(VerificationInputCodeView boxes, String code) {
        for (char c : code.toCharArray()) boxes.onKeyInput(String.valueOf(c));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
