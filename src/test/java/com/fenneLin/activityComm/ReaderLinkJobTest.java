package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A reader link (<applicationId>.novel://...?url=...) opens the reader screen at the page it carries. */
@RunWith(StartRunner.class)
public class ReaderLinkJobTest {
    @Test
    public void aReaderLinkOpensTheReaderAtItsPage() {
        Jobs.home();
        String page = "http://reader.example/book?id=7";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(RuntimeEnvironment.getApplication().getPackageName()
                + ".novel://open?url=" + Uri.encode(page))).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeActivity.class.getName(), handler.activityInfo.name);

        ActivityController<SchemeActivity> scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup();
        assertTrue(scheme.get().isFinishing());
        Intent[] started = new Intent[1];
        Jobs.waitFor("the reader screen started", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null && SurveyWebView.class.getName().equals(started[0].getComponent().getClassName()));
        assertEquals(page, started[0].getStringExtra("url"));
    }
}
