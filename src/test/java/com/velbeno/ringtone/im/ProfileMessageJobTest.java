package com.velbeno.ringtone.im;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.kwai.imserver.ImLinkServer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.ringtone.CommentInputFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The message button on another user's profile opens the chat with them; a message sent there reaches them. */
@RunWith(StartRunner.class)
public class ProfileMessageJobTest {

    @Test
    public void theProfilesMessageButtonOpensAChatWithThatUser() {
        Jobs.signIn("13800000003"); // Ada
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1002"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("Leo's profile", () -> Jobs.texts(home).contains("Synth loops"));
        // Ada and Leo are no friends, so the header offers no message button: the title bar's shows once the
        // page is scrolled past Leo's avatar.
        View message = home.findViewById(R.id.titleMessageActionView);
        Jobs.waitFor("the title bar's message button", () -> {
            home.findViewById(R.id.pullToZoomContainer).scrollTo(0, home.findViewById(R.id.userAvatarView).getBottom());
            return message.getAlpha() == 1f;
        });
        Jobs.tap(message);
        Jobs.waitFor("the chat", () -> Jobs.page(home, PrivateMessageListFragment.class) != null); // looped layouts before StatusBarUtils set the window up once

        Jobs.tap(Jobs.page(home, PrivateMessageListFragment.class).findViewById(R.id.sendMessageView));
        Jobs.waitFor("the message input", () -> Jobs.page(home, CommentInputFragment.class) != null);
        View input = Jobs.page(home, CommentInputFragment.class);
        ((TextView) input.findViewById(R.id.editor)).setText("Hello Leo");
        Jobs.tap(input.findViewById(R.id.iv_comment_send));

        Jobs.waitFor("the message in the chat", () -> Jobs.texts(Jobs.page(home, PrivateMessageListFragment.class)).contains("Hello Leo"));
        assertEquals("Hello Leo", ImLinkServer.get().messages("1002", "1003").get(0).text);
    }
}
