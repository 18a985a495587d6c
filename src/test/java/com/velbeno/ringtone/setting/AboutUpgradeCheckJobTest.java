package com.velbeno.ringtone.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import sg.velbeno.AppConstants;

/** The About page's check (settings, About, check for updates): the backend's newer version is offered again after "later". */
@RunWith(StartRunner.class)
public class AboutUpgradeCheckJobTest {
    @Test
    public void theAboutPagesCheckOffersTheUpgradeAgain() {
        AppConstants.versionName = "1.0.0"; // the build's manifest names no version: the installed one is older than the offer
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.waitFor("the start's offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        Jobs.tap(atStart.getButton(DialogInterface.BUTTON_NEGATIVE)); // later
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.aboutActionView));
        Jobs.waitFor("the About page", () -> home.findViewById(R.id.checkUpdateActionView) != null);
        Jobs.tap(home.findViewById(R.id.checkUpdateActionView));
        Jobs.waitFor("the About page's offer", () -> ShadowAlertDialog.getLatestAlertDialog() != atStart
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
