package com.solmetix.ringtone.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solmetix.ringtone.callshow.incall.ConfirmFragment;
import com.solmetix.ringtone.callshow.incall.InCallPreviewActivity;
import com.solmetix.ringtone.callshow.phone.AboveAP121NotifyMonitorService;
import com.solmetix.ringtone.callshow.service.MainMonitorService;
import com.solmetix.security.permission.runtime.RuntimePermissionDialog;
import com.velbeno.gifshow.fragment.dialog.CommonAlertFragment;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Call show: a video set from its preview page shows over a ringing call with the caller's number, whose buttons answer and reject it; switched off, it doesn't show; without the phone permissions the set asks for them. */
@RunWith(StartRunner.class)
public class CallShowJobTest {

    @Test
    public void confirmingThePreviewSetsTheCallShow() throws Exception {
        setCallShowFromPreview();
        assertTrue(settingsSwitch().isChecked());
    }

    /** Answer and reject ride along: the call monitor and the overlay are process singletons that keep the first Application booted, so one test rings. */
    @Test
    @Config(shadows = RecordingTelecom.class)
    public void aRingingCallShowsTheCallShowWithTheNumberToAnswerOrRejectUnlessSwitchedOff() throws Exception {
        setCallShowFromPreview();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !MainMonitorService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the call monitor started", started);
        Robolectric.buildService(MainMonitorService.class, started).create();

        ring("13912345678");
        assertTrue(overlayTexts().toString(), overlayTexts().contains("139-1234-5678"));
        Jobs.tap(overlayButton(com.solmetix.ringtone.callshow.R.id.callAccept));
        assertTrue("answered", RecordingTelecom.accepted);
        ring(null);
        assertTrue(overlayTexts().toString(), overlayTexts().isEmpty());
        ring("13912345678");
        // pressed directly: while the answer button shakes (an endless animation whose frames move the host's clock on)
        // the idling after a finger's tap never ends
        overlayButton(com.solmetix.ringtone.callshow.R.id.callReject).performClick();
        assertTrue("rejected", RecordingTelecom.ended);
        ring(null);
        // a call is missed and the next rings at once: once that one ends too, no call show stays
        ring("13912345678");
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        ring("13800001111");
        assertFalse(overlayTexts().toString(), overlayTexts().contains("139-1234-5678"));
        ring(null);

        CompoundButton callShow = settingsSwitch();
        Jobs.tap(callShow);
        HomeActivity home = (HomeActivity) callShow.getContext();
        Jobs.waitFor("the close dialog", () -> alert(home) != null);
        Jobs.tap(alert(home).getView().findViewById(com.velbeno.ringtone.R.id.leftBtnView));
        ring("13912345678");
        assertTrue(overlayTexts().isEmpty());
    }

    @Test
    public void withoutThePhonePermissionsSettingAsksForThemAndExplainsWhy() throws Exception {
        InCallPreviewActivity preview = confirmInPreview();
        String[] asked = shadowOf(preview).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuntimePermissionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(CallShowApp.isCallShowEnabled());
    }

    @Test
    public void retryInThePermissionDialogOpensTheAppsSettingsPage() throws Exception {
        InCallPreviewActivity preview = confirmInPreview();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Jobs.tap(ShadowDialog.getLatestDialog().findViewById(com.solmetix.security.R.id.tv_retry_fix));
        Intent settings = shadowOf(preview).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + preview.getPackageName(), settings.getDataString());
    }

    /** The telecom service as the device has it, noting the answer and hang-up requests it gets. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        static boolean accepted;
        static boolean ended;

        @Implementation
        protected void acceptRingingCall() {
            accepted = true;
        }

        @Implementation
        public boolean endCall() {
            ended = true;
            return true;
        }
    }

    private static View overlayButton(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        return shadow.getViews().stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW)
                .<View>map(v -> v.findViewById(id)).filter(v -> v != null).findFirst().orElseThrow(() -> new AssertionError("no call show"));
    }

    /** The preview page as the extract page's route opens it; the set button, then confirm. */
    private static void setCallShowFromPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the user has allowed what call show asks for: overlay, write settings, notification access; the phone has booted
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + AboveAP121NotifyMonitorService.class.getName());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // and the phone has a ringtone
        Uri ring = Uri.fromFile(new File(app.getFilesDir(), "ring.ogg"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ring);
        InCallPreviewActivity preview = confirmInPreview();
        Jobs.waitFor("the call show set", () -> Jobs.texts(preview).contains("来电秀设置成功"));
    }

    private static InCallPreviewActivity confirmInPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.pastFirstStart(Jobs.home());
        File video = new File(app.getFilesDir(), "show.mp4");
        Files.write(video.toPath(), new byte[1024]);
        Intent intent = new Intent(app, InCallPreviewActivity.class).putExtra("LOCAL_VIDEO_PATH", video.getPath());
        InCallPreviewActivity preview = Robolectric.buildActivity(InCallPreviewActivity.class, intent).setup().get();
        Jobs.tap(preview.findViewById(com.solmetix.ringtone.callshow.R.id.setShowView));
        Jobs.waitFor("the confirm dialog", () -> confirm(preview) != null);
        Jobs.tap(confirm(preview).getView().findViewById(com.solmetix.ringtone.callshow.R.id.setShowView));
        return preview;
    }

    private static Fragment confirm(InCallPreviewActivity preview) {
        return preview.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmFragment && f.getView() != null).findFirst().orElse(null);
    }

    private static Fragment alert(HomeActivity home) {
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonAlertFragment && f.getView() != null).findFirst().orElse(null);
    }

    private static CompoundButton settingsSwitch() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.waitFor("the settings page", () -> home.findViewById(com.velbeno.ringtone.R.id.callShowOpenSwitchView) != null);
        return home.findViewById(com.velbeno.ringtone.R.id.callShowOpenSwitchView);
    }

    private static void ring(String number) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(number == null ? TelephonyManager.CALL_STATE_IDLE : TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static List<String> overlayTexts() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        // the overlay windows (system window types), not the activities' windows
        return shadow.getViews().stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW).<View>map(v -> v.findViewById(com.solmetix.ringtone.callshow.R.id.phoneNumberView))
                .filter(v -> v instanceof TextView && v.getVisibility() == View.VISIBLE).map(v -> ((TextView) v).getText().toString())
                .collect(Collectors.toList());
    }
}
