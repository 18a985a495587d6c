package com.solmetix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solmetix.security.accessibilitysuper.ui.OneKeyPermissionActivity;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Permission repair: the ROM list package fetched from the backend at start; the one-key repair as the float ball's tutorial starts it. */
@RunWith(StartRunner.class)
public class PermissionRepairJobTest {

    @Test
    public void theRomListPackageIsFetchedAndUnpackedAtStart() {
        Jobs.home();
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "permission_rules/ling66_permission/ling66_permission.json");
        Jobs.waitFor("the ROM list unpacked", list::exists);
        Jobs.waitFor("the ROM list written", () -> read(list).contains("\"rom_name\":\"MIUI\""));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void theRepairOpensTheAccessibilitySettings() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/floatballtip"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the tutorial", () -> home.findViewById(R.id.closeView) != null);
        shadowOf(app).clearNextStartedActivities();
        Jobs.tap(home.findViewById(R.id.closeView));
        Intent[] started = new Intent[1];
        Jobs.waitFor("the repair screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent repair = started[0];
        assertEquals(OneKeyPermissionActivity.class.getName(), repair.getComponent().getClassName());

        OneKeyPermissionActivity activity = Robolectric.buildActivity(OneKeyPermissionActivity.class, repair).setup().get();
        Jobs.idle();
        Jobs.tap(activity.findViewById(com.solmetix.security.R.id.btn_onekey_fix));
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !Settings.ACTION_ACCESSIBILITY_SETTINGS.equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the accessibility settings opened", next);
    }
}
