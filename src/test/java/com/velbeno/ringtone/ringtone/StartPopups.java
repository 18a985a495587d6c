package com.velbeno.ringtone.ringtone;

import android.support.v4.app.Fragment;
import android.view.View;

import com.velbeno.ringtone.PreferenceStore;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.CheckInDialog;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;

/**
 * A user's first start: the extract course tip and the privacy notice (and, signed in, the check-in) come over whatever
 * page the start opened, and the user closes them, the top one first, before using that page.
 */
public final class StartPopups {
    private StartPopups() {
    }

    public static void close(HomeActivity home) {
        Jobs.waitFor("the start's course tip and privacy notice", () -> PreferenceStore.INSTANCE.getBoolean("KEY_HAS_SHOW_EXTRACT_COURSE_TIP")
                && PreferenceStore.INSTANCE.getBoolean("KEY_PRIVACY_DIALOG_HAS_SHOWN"));
        Jobs.idle(); // both are noted as shown just before they are put on the screen
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckInDialog && f.getView() != null && f.getView().isShown()) Jobs.tap(f.getView().findViewById(R.id.closeView));
        }
        for (int id : new int[]{R.id.useNowView, R.id.agree_btn}) {
            View button = home.findViewById(id);
            if (button != null && button.isShown()) Jobs.tap(button);
        }
    }
}
