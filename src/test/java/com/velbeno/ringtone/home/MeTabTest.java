package com.velbeno.ringtone.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;
import com.velbeno.ringtone.widget.VerificationInputCodeView;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import org.junit.runner.RunWith;

/** The Me tab after signing in on the login page it asks for: the user center and its sub-tabs. */
@RunWith(StartRunner.class)
public class MeTabTest {

    /** The account manager outlives the test's Application: the next test starts as a guest again. */
    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void theMeTabShowsItsSubTabsOnceLoggedIn() {
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).contains("我的"));
        View meTab = nav.getChildAt(nav.getChildCount() - 1).findViewById(R.id.tabItemRoot);
        Jobs.tap(meTab);
        ((TextView) home.findViewById(R.id.phoneNumberInputView)).setText("13800000001");
        Jobs.tap(home.findViewById(R.id.nextStepView));
        Jobs.waitFor("the SMS code", () -> sms("13800000001") != null);
        Jobs.idle();
        VerificationInputCodeView code = home.findViewById(R.id.verifyCodeInputView);
        for (char c : sms("13800000001").toCharArray()) code.onKeyInput(String.valueOf(c));
        Jobs.waitFor("the login", () -> AccountManager.Companion.getInstance().hasLogin());
        Jobs.waitFor("the login page closed", () -> HomeFeedJobTest.shown(home, com.velbeno.ringtone.account.LoginFragment.class) == null);
        Jobs.tap(meTab);
        assertEquals(View.VISIBLE, home.findViewById(R.id.midTabPageContainer3).getVisibility());
        // its sub-tabs: likes, downloads, sheets among them
        Jobs.waitFor("the user center", () -> Jobs.texts(home).containsAll(
                Arrays.asList("关注", "喜欢", "下载的音乐", "下载的图片", "我的歌单", "收藏歌单", "作品", "本地草稿")));
    }

    /** The code the backend "sent by SMS": the runner started the backend outside the test's sandbox. */
    private static String sms(String phone) {
        try {
            return (String) ClassLoader.getSystemClassLoader().loadClass("com.velbeno.ringtone.backend.BackendServer")
                    .getMethod("smsCode", String.class).invoke(null, phone);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
