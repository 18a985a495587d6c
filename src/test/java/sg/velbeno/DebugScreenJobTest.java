package sg.velbeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.widget.Spinner;

import com.solmetix.android.ringtone.R;
import com.velbeno.ringtone.PreferenceHelper;
import com.velbeno.ringtone.api.ApiUrls;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The debug screen (nothing in the app starts it; adb does, so it is open to callers outside the app): picking the test environment saves it and points the api at it; picking the shipped one goes back. */
@RunWith(StartRunner.class)
public class DebugScreenJobTest {
    @Test
    public void pickingAnApiEnvironmentSavesAndAppliesIt() throws Exception {
        DebugActivity screen = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ActivityInfo info = screen.getPackageManager().getActivityInfo(new ComponentName(screen, DebugActivity.class), 0);
        assertTrue("adb shell am start can open it", info.exported && info.permission == null);
        Spinner envs = screen.findViewById(R.id.env_spinner);

        envs.setSelection(1);
        Jobs.idle();
        assertTrue(PreferenceHelper.INSTANCE.getBoolean("debugMode"));
        assertEquals("http://rt-api.test.devhost.example", PreferenceHelper.INSTANCE.get("debugHost", String.class));
        assertEquals("http://rt-api.test.devhost.example", ApiUrls.apiHost);

        envs.setSelection(0);
        Jobs.idle();
        assertFalse(PreferenceHelper.INSTANCE.getBoolean("debugMode"));
        assertEquals(ApiUrls.PRODUCTION_API_HOST, ApiUrls.apiHost);
    }
}
