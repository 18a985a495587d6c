package com.velbeno.ringtone.home.router;

import android.net.Uri;

import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.init.module.MgcModule;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The mini-game centre (rt://rt.app/mgc): the signed-in user's account is linked first; the SDK stand-in refuses the link. */
@RunWith(StartRunner.class)
public class MiniGameCentreJobTest {
    @Test
    public void theMiniGameCentreSaysWhenTheAccountCannotBeLinked() {
        Jobs.signIn("13800000005");
        Jobs.waitFor("the mini-game SDK set up", () -> MgcModule.Companion.isInitialized());
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/mgc"));
        Jobs.waitFor("the link refused", () -> Jobs.texts(home).contains("账号信息同步失败\n-1:game centre unavailable"));
    }
}
