package com.velbeno.ringtone.profile;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.account.LoginFragment;
import com.velbeno.ringtone.account.login.activity.QQSSOActivity;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;
import com.velbeno.ringtone.widget.VerificationInputCodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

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

    /** A QQ account the backend has never seen signs in; its QQ profile gives no name, and the name page shows none. */
    @Test
    public void aNewQqUserGetsANamePageWithoutTheTextNull() {
        // QQ on the phone, with the agent page that answers sign-in requests
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.2.0";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(qq);
        packages.addActivityIfNotPresent(new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity"));

        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).contains("我的"));
        // the "me" tab opens the login page (unless it is open already)
        if (home.findViewById(R.id.qqLoginActionView) == null) {
            Jobs.tap(nav.getChildAt(nav.getChildCount() - 1).findViewById(R.id.tabItemRoot));
        }
        Jobs.waitFor("the login page", () -> home.findViewById(R.id.qqLoginActionView) != null);
        // an answer from the last case's sign-out (its notices ask for a login) may open a second login page over
        // the first one: the user taps the page on top
        View login = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment && f.getView() != null) login = f.getView();
        }
        Jobs.tap(login.findViewById(R.id.qqLoginActionView));
        // the app's QQ sign-in screen asks QQ, and QQ answers with a token
        Intent toSignIn = shadowOf(home).getNextStartedActivityForResult().intent;
        QQSSOActivity signIn = Robolectric.buildActivity(QQSSOActivity.class, toSignIn).setup().get();
        Intent toQq = shadowOf(signIn).getNextStartedActivityForResult().intent;
        shadowOf(signIn).receiveResult(toQq, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"qq-token-7\",\"openid\":\"qq-open-7\",\"expires_in\":\"7776000\"}"));
        shadowOf(home).receiveResult(toSignIn, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // the page is filled once the profile is loaded: its back button is hidden then
        Jobs.waitFor("the filled name page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View page = Jobs.page(home, UserInfoSimpleInputFragment.class);
            return page != null && page.findViewById(R.id.leftBtnView).getVisibility() == View.INVISIBLE;
        });
        View page = Jobs.page(home, UserInfoSimpleInputFragment.class);
        assertFalse(Jobs.texts(page).toString(), Jobs.texts(page).contains("null"));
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
