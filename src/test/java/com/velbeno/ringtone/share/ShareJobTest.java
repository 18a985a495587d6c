package com.velbeno.ringtone.share;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The share sheet opened by rt://rt.app/share-link lists its social channels. */
@RunWith(StartRunner.class)
public class ShareJobTest {

    @Test
    public void theShareSheetShowsItsChannels() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/share-link?link="
                + Uri.encode("https://rt.app.test/r/1") + "&shareTemplate=" + Uri.encode("Listen: Morning Bell")));
        Jobs.waitFor("the channels", () -> Jobs.texts(home).contains("微信好友"));
        List<String> texts = Jobs.texts(home);
        assertTrue(texts.toString(), texts.contains("QQ好友"));
    }
}
