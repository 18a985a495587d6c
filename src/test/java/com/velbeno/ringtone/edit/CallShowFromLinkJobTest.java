package com.velbeno.ringtone.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solmetix.ringtone.callshow.incall.InCallPreviewActivity;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.edit.utils.StorageDirs;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** A shared video link's "set as call show" opens the call-show preview (through ARouter) with the fetched video. */
@RunWith(StartRunner.class)
@Config(shadows = TrimAndSaveJobTest.Mp4Muxer.class)
public class CallShowFromLinkJobTest {

    static MockWebServer site;

    @Test
    public void aVideoLinkIsSetAsCallShowInThePreview() throws Exception {
        HomeActivity home = fetched();
        Jobs.tap(home.findViewById(R.id.setCustomShowView));
        Intent next = next(InCallPreviewActivity.class.getName());
        assertEquals(64 * 1024, new File(next.getStringExtra("LOCAL_VIDEO_PATH")).length());
        assertTrue(next.hasExtra("LOCAL_AUDIO_PATH"));
    }

    @After
    public void closeSite() throws Exception {
        site.shutdown();
    }

    /** The extract page after a pasted link's video is fetched. */
    static HomeActivity fetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The route map ARouter's first start on a device finds in the dex files and caches (this host has no dex to
        // scan); ARouter then starts again, as on the app's next start, and reads the map from that cache.
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi", "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                "com.alibaba.android.arouter.routes.ARouter$$Root$$app", "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"))).commit();
        java.lang.reflect.Field started = ARouter.class.getDeclaredField("hasInit");
        started.setAccessible(true);
        started.setBoolean(null, false);
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        OnlineExtractJobTest.downloadServiceBound();
        site = new MockWebServer();
        site.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(new byte[64 * 1024]));
            }
        });
        String link = site.url("/beach.mp4").toString();
        // The platform's extractor on this host knows the fetched video only when told its tracks.
        String fetched = new File(StorageDirs.getTmpDir(), link.hashCode() + ".mp4").getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(fetched), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[32 * 1024]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(fetched), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1), new byte[16 * 1024]);

        Jobs.signIn("13800000004");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/publish"));
        Jobs.pastFirstStart(home);
        OnlineExtractJobTest.waitFor("the link page", () -> home.findViewById(R.id.extractView) != null);
        ((EditText) home.findViewById(R.id.editTextView)).setText("look " + link);
        Jobs.tap(home.findViewById(R.id.extractView));
        OnlineExtractJobTest.waitFor("the video fetched", () -> home.findViewById(R.id.setCustomShowView) != null
                && home.findViewById(R.id.setCustomShowView).getVisibility() == View.VISIBLE && home.findViewById(R.id.setCustomShowView).hasOnClickListeners());
        return home;
    }

    /** The next activity started (of that class, if named). */
    static Intent next(String className) {
        Intent[] next = new Intent[1];
        OnlineExtractJobTest.waitFor("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && (className == null || next[0].getComponent() != null && className.equals(next[0].getComponent().getClassName())));
        return next[0];
    }
}
