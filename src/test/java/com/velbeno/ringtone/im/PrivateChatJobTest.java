package com.velbeno.ringtone.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.kwai.imserver.ImLinkServer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.ringtone.CommentInputFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Private chat from the message centre's conversations tab: both users' messages show as the chat's text rows, and the reply sent reaches the other user. */
@RunWith(StartRunner.class)
public class PrivateChatJobTest {

    @Test
    public void theChatShowsBothSidesMessagesAndAReplySentReachesTheOtherUser() {
        ImLinkServer.get().send("1002", "1001", "Hi Mia"); // Leo writes to Mia
        Jobs.signIn("13800000001"); // Mia
        Jobs.waitFor("the sign-in", () -> AccountManager.Companion.getInstance().hasLogin());
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/noticeCenter"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the conversations tab", () -> Jobs.find(home.getWindow().getDecorView(), "私信") != null);
        Jobs.tap(Jobs.find(home.getWindow().getDecorView(), "私信"));
        Jobs.waitFor("Leo's message in the conversations", () -> Jobs.texts(home).contains("Hi Mia"));

        Jobs.tap(Jobs.find(home.getWindow().getDecorView(), "Hi Mia"));
        Jobs.waitFor("Leo's message in the chat's left row", () -> chat(home).contains("Hi Mia"));
        Jobs.tap(home.findViewById(R.id.sendMessageView));
        Jobs.waitFor("the message input", () -> Jobs.page(home, CommentInputFragment.class) != null);
        View input = Jobs.page(home, CommentInputFragment.class);
        ((TextView) input.findViewById(R.id.editor)).setText("Hi Leo");
        Jobs.tap(input.findViewById(R.id.iv_comment_send));

        Jobs.waitFor("the reply in the chat's right row", () -> chat(home).contains("Hi Leo"));
        assertTrue(chat(home).toString(), chat(home).contains("Hi Mia"));
        assertEquals("Hi Leo", ImLinkServer.get().messages("1002", "1001").get(0).text);

        ImLinkServer.get().send("1002", "1001", "Fine, thanks"); // Leo answers
        home.onBackPressed();
        Jobs.waitFor("Leo's answer in the conversations", () -> Jobs.page(home, PrivateMessageListFragment.class) == null
                && Jobs.texts(home).contains("Fine, thanks"));
        Jobs.tap(Jobs.find(home.getWindow().getDecorView(), "Fine, thanks"));
        Jobs.waitFor("the whole exchange in the chat", () -> chat(home).containsAll(Arrays.asList("Hi Mia", "Hi Leo", "Fine, thanks")));
    }

    private static List<String> chat(HomeActivity home) {
        return Jobs.texts(Jobs.page(home, PrivateMessageListFragment.class));
    }
}
