package com.velbeno.ringtone.edit;

import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.lsjwzh.app.fragment.DialogFrameFragment;
import com.velbeno.ringtone.edit.extract.QuickOnlineExtractFragment;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowInstrumentation;

/** The clipboard sniffer: a share link copied while the app was away is extracted when home comes back to the front, and offered in the quick-extract dialog. */
@RunWith(StartRunner.class)
public class ClipboardSniffJobTest {

    @Test
    public void aLinkCopiedElsewhereIsOfferedWhenTheAppComesBack() {
        Jobs.signIn("13800000031");
        HomeActivity home = Jobs.home();
        // the start-up dialogs (privacy, course tip, check-in) are closed first: the sniffer offers only over the home feed
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFrameFragment) ((DialogFrameFragment) f).dismissImmediately();
        }
        Jobs.idle();

        Instrumentation app = ShadowInstrumentation.getInstrumentation();
        app.callActivityOnPause(home);
        ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", "look https://v.video.test/s/seaside.mp4"));
        app.callActivityOnResume(home);
        Jobs.waitFor("the extracted music in the quick-extract dialog",
                () -> Jobs.texts(Jobs.page(home, QuickOnlineExtractFragment.class)).contains("seaside"));
    }
}
