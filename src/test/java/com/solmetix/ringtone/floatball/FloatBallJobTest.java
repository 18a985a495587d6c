package com.solmetix.ringtone.floatball;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmetix.ringtone.floatball.ui.FloatBallPanel;
import com.solmetix.ringtone.floatball.ui.FloatBallView;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The float ball: opened from its settings page, a tap extracts the link on the clipboard (its tutorial's path is in PermissionRepairJobTest). */
@RunWith(StartRunner.class)
public class FloatBallJobTest {

    /** Signed in, the ball opened from its settings page. */
    static HomeActivity ballOpened() {
        Jobs.signIn("13800000021");
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the settings page", () -> home.findViewById(R.id.floatBallActionView) != null);
        Jobs.tap(home.findViewById(R.id.floatBallActionView));
        Jobs.waitFor("the float ball settings", () -> home.findViewById(R.id.floatBallOpenActionView) != null);
        Jobs.tap(home.findViewById(R.id.floatBallOpenActionView));
        return home;
    }

    @Test
    public void tappingTheBallExtractsTheCopiedLink() {
        HomeActivity home = ballOpened();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "look https://v.video.test/s/seaside.mp4"));
        View ball = overlay(FloatBallView.class);
        assertNotNull("the ball shown", ball);
        Jobs.tap(ball);
        Jobs.waitFor("the extracted music", () -> overlay(FloatBallPanel.class) != null
                && texts(overlay(FloatBallPanel.class)).contains("「seaside」的视频配乐"));
        assertTrue(texts(overlay(FloatBallPanel.class)).contains("下载配乐"));
    }

    static View overlay(Class<? extends View> type) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        return shadow.getViews().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
