package com.velbeno.ringtone.profile;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** The bind-Kuaishou link opens my edit page; with no Kuaishou app on the phone, binding says so and starts no sign-in. */
@RunWith(StartRunner.class)
public class BindKuaishouJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void withoutTheKuaishouAppBindingIsRefused() {
        Jobs.signIn("13800000003");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/bindkuaishou"));
        Jobs.pastFirstStart(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the withdraw tip follows the page
        Jobs.waitFor("the withdraw tip", () -> Jobs.texts(home).contains("需要先绑定快手账号才能提现"));
        Jobs.waitFor("the bind button of an unbound account", () -> home.findViewById(R.id.bindKuaiShouIdView) != null
                && home.findViewById(R.id.bindKuaiShouIdView).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.unBindkuaiShouIdView).getVisibility() == View.GONE);
        Jobs.tap(home.findViewById(R.id.bindKuaiShouIdView));
        Jobs.waitFor("the not-installed tip", () -> Jobs.texts(home).contains("未检测到快手"));
    }
}
