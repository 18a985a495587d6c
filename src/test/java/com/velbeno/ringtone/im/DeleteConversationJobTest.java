package com.velbeno.ringtone.im;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.kwai.imserver.ImLinkServer;
import com.velbeno.gifshow.fragment.dialog.BottomOptionFragment;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A long press on a conversation in the message centre removes it from this user's list; the other user keeps it. */
@RunWith(StartRunner.class)
public class DeleteConversationJobTest {

    @Test
    public void aLongPressedConversationIsDeletedForThisUserOnly() {
        ImLinkServer.get().send("1003", "1001", "Ada here"); // Ada writes to Mia
        Jobs.signIn("13800000001"); // Mia
        Jobs.waitFor("the sign-in", () -> AccountManager.Companion.getInstance().hasLogin());
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/noticeCenter"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("Ada's message in the conversations", () -> Jobs.texts(home).contains("Ada here"));
        View row = Jobs.find(home.getWindow().getDecorView(), "Ada here");
        while (!row.isLongClickable()) row = (View) row.getParent();
        Jobs.longPress(row);

        Jobs.waitFor("the options", () -> options(home) != null && Jobs.find(options(home).getView(), "删除") != null);
        View delete = Jobs.find(options(home).getView(), "删除");
        while (!delete.isClickable()) delete = (View) delete.getParent();
        Jobs.tap(delete);

        Jobs.waitFor("the conversation gone", () -> !Jobs.texts(home).contains("Ada here"));
        assertEquals(0, ImLinkServer.get().conversations("1001").size());
        assertEquals("Ada here", ImLinkServer.get().messages("1003", "1001").get(0).text);
    }

    private static BottomOptionFragment options(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomOptionFragment && f.getView() != null) return (BottomOptionFragment) f;
        }
        return null;
    }
}
