package com.velbeno.ringtone.im;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.imserver.ImLinkServer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.ringtone.CommentInputFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Private chat from the message centre's conversations tab: the other user's message is listed, a reply sent shows and reaches them. */
@RunWith(StartRunner.class)
public class PrivateChatJobTest {

    @Test
    public void aConversationOpensFromTheTabAndAReplySentReachesTheOtherUser() {
        ImLinkServer.get().send("1002", "1001", "Hi Mia"); // Leo writes to Mia
        Jobs.signIn("13800000001"); // Mia
        Jobs.waitFor("the sign-in", () -> AccountManager.Companion.getInstance().hasLogin());
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/noticeCenter"));
        Jobs.waitFor("the conversations tab", () -> find(home.getWindow().getDecorView(), "私信") != null);
        clickOn(find(home.getWindow().getDecorView(), "私信"));
        Jobs.waitFor("Leo's message in the conversations", () -> Jobs.texts(home).contains("Hi Mia"));

        clickOn(find(home.getWindow().getDecorView(), "Hi Mia"));
        Jobs.waitFor("the chat", () -> find(home, PrivateMessageListFragment.class) != null
                && find(home, PrivateMessageListFragment.class).isResumed());
        home.findViewById(R.id.sendMessageView).performClick();
        Jobs.waitFor("the message input", () -> find(home, CommentInputFragment.class) != null
                && find(home, CommentInputFragment.class).getView() != null);
        View input = find(home, CommentInputFragment.class).getView();
        ((TextView) input.findViewById(R.id.editor)).setText("Hi Leo");
        input.findViewById(R.id.iv_comment_send).performClick();

        // the conversations behind the chat show the reply as their last message (the chat's own text rows,
        // Left/RightTextMessageViewHolder, are still on the left-out list, so the chat page shows no text)
        Jobs.waitFor("the reply as the conversation's last message", () -> Jobs.texts(home).contains("Hi Leo"));
        assertEquals("Hi Leo", ImLinkServer.get().messages("1002", "1001").get(0).text);
    }

    private static void clickOn(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }
}
