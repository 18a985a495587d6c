package com.velbeno.ringtone.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;
import com.velbeno.ringtone.widget.VerificationInputCodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A phone the backend has never seen signs in, and the new user sets a name on the page that follows. */
@RunWith(StartRunner.class)
public class NewUserProfileJobTest {
    private static final String PHONE = "13900000009";

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void theNewUserNamesThemselvesAfterSignIn() {
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).contains("我的"));
        Jobs.tap(nav.getChildAt(nav.getChildCount() - 1).findViewById(R.id.tabItemRoot));
        Jobs.idle();
        ((TextView) home.findViewById(R.id.phoneNumberInputView)).setText(PHONE);
        Jobs.tap(home.findViewById(R.id.nextStepView));
        Jobs.waitFor("the SMS code", () -> sms() != null);
        VerificationInputCodeView code = home.findViewById(R.id.verifyCodeInputView);
        for (char c : sms().toCharArray()) code.onKeyInput(String.valueOf(c));
        Jobs.waitFor("the name page", () -> home.findViewById(R.id.completeView) != null);
        String uid = AccountManager.Companion.getInstance().getUserId();
        ((TextView) home.findViewById(R.id.nickNameEditView)).setText("Noa");
        Jobs.tap(home.findViewById(R.id.completeView));
        Jobs.waitFor("the name saved", () -> Jobs.backend("/rest/rtc/user/profile", "targetUserId=" + uid)
                .toString().contains("\"nickName\":\"Noa\""));
    }

    /** The code the backend "sent by SMS": the runner started the backend outside the test's sandbox. */
    private static String sms() {
        try {
            return (String) ClassLoader.getSystemClassLoader().loadClass("com.velbeno.ringtone.backend.BackendServer")
                    .getMethod("smsCode", String.class).invoke(null, PHONE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
