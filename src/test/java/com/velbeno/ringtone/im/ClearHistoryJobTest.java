package com.velbeno.ringtone.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.kwai.imserver.ImLinkServer;
import com.velbeno.gifshow.fragment.dialog.CommonAlertFragment;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The chat's info page (its title bar's right button) clears the history for this user only. */
@RunWith(StartRunner.class)
public class ClearHistoryJobTest {

    @Test
    public void clearingTheHistoryRemovesTheMessagesForThisUserOnly() {
        ImLinkServer.get().send("1002", "1003", "Hello Ada"); // Leo writes to Ada
        Jobs.signIn("13800000003"); // Ada
        Jobs.waitFor("the sign-in", () -> AccountManager.Companion.getInstance().hasLogin());
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/noticeCenter"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("Leo's message in the conversations", () -> Jobs.texts(home).contains("Hello Ada"));
        Jobs.tap(Jobs.find(home.getWindow().getDecorView(), "Hello Ada"));
        Jobs.waitFor("the chat's info button", () -> find(home, PrivateMessageListFragment.class) != null
                && find(home, PrivateMessageListFragment.class).getView().findViewById(R.id.rightBtnView).getVisibility() == View.VISIBLE);
        Jobs.tap(find(home, PrivateMessageListFragment.class).getView().findViewById(R.id.rightBtnView));

        Jobs.waitFor("the info page with Leo", () -> find(home, ConversationInfoFragment.class) != null
                && find(home, ConversationInfoFragment.class).isResumed() && Jobs.texts(home).contains("Leo"));
        Jobs.tap(find(home, ConversationInfoFragment.class).getView().findViewById(R.id.clearHistoryActionView));
        Jobs.waitFor("the confirmation", () -> find(home, CommonAlertFragment.class) != null
                && find(home, CommonAlertFragment.class).getView() != null);
        Jobs.tap(find(home, CommonAlertFragment.class).getView().findViewById(R.id.rightBtnView));

        Jobs.waitFor("the history cleared", () -> ImLinkServer.get().messages("1003", "1002").isEmpty());
        assertEquals("Hello Ada", ImLinkServer.get().messages("1002", "1003").get(0).text);
        Jobs.idle();
        assertTrue(Jobs.texts(home).toString(), !Jobs.texts(home).contains("Hello Ada"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }
}
