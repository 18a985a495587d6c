package com.velbeno.ringtone.edit;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.net.Uri;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.edit.clip.AudioClipFragment;
import com.velbeno.ringtone.edit.extract.OnlineExtractFragment;
import org.robolectric.shadows.ShadowToast;
import com.velbeno.ringtone.edit.utils.StorageDirs;
import java.io.File;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;
import com.velbeno.rx.MediaPlayerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.liulishuo.filedownloader.services.FileDownloadService;

/** Making a ringtone from a share link (tool box, rt://rt.app/publish): the backend sniffs it, the audio is fetched and played on the trim page; text without a link or a link without media is refused. */
@RunWith(StartRunner.class)
public class OnlineExtractJobTest {

    /** Robolectric does not run bound services: the downloader's service is bound as the system would. */
    static void downloadServiceBound() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }


    /** Jobs.waitFor with the main looper's clock moving on (delayed posts, animations, progress intervals). */
    static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        Jobs.waitFor(what, () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static File newest(File dir) {
        return java.util.Arrays.stream(dir.listFiles()).max(java.util.Comparator.comparingLong(File::lastModified)).get();
    }

    private static byte[] readAll(File f) {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aLinkFromTheToolBoxIsExtractedAndCutOnTheClipPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        downloadServiceBound();
        Jobs.signIn("13800000003");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        AudioPickJobTest.toolBoxOpened(home);
        Jobs.tap(home.findViewById(R.id.onlineExtractActionView));
        waitFor("the link page", () -> home.findViewById(R.id.extractView) != null);
        EditText box = home.findViewById(R.id.editTextView);
        box.setText("listen " + System.getProperty("ringtone.api.host") + "/audio/2002.wav");
        Jobs.tap(home.findViewById(R.id.extractView));
        waitFor("the audio fetched", () -> home.findViewById(R.id.playView) != null
                && home.findViewById(R.id.playView).getVisibility() == View.VISIBLE);
        File fetched = newest(StorageDirs.getTmpDir());
        AudioPickJobTest.playable(fetched, java.util.Arrays.copyOfRange(readAll(fetched), 44, (int) fetched.length()), 4);
        Jobs.tap(home.findViewById(R.id.cutMakeView2));
        waitFor("the clip page", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AudioClipFragment && f.isResumed()) && home.findViewById(R.id.playActionView) != null);
        // the page plays the song as it opens (a tap on play now would pause it)
        waitFor("the fetched audio playing on the trim page", () -> AudioPickJobTest.playedPast0(home));
    }

    /** The page's player stopped on close while the audio still downloads: the player the download then prepares is released, and none is kept. */
    @Test
    public void aStopBeforeThePlayerExistsKeepsNoReleasedPlayer() throws Exception {
        File song = AudioPickJobTest.songOnDevice("Late Download");
        MediaPlayerWrapper player = new MediaPlayerWrapper();
        player.stop().subscribe();
        player.prepare(song.getPath()).test();
        // with no player left, the question waits for the next one (a released player would answer)
        player.isPlaying().test().assertEmpty();
    }

    @Test
    public void thePublishLinkOpensTheLinkPageWhichRefusesTextWithoutALink() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/publish"));
        Jobs.pastFirstStart(home);
        waitFor("the link page", () -> home.findViewById(R.id.extractView) != null);
        ((EditText) home.findViewById(R.id.editTextView)).setText("no link here");
        Jobs.tap(home.findViewById(R.id.extractView));
        waitFor("the refusal", () -> "没有找到链接".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
                || Jobs.texts(home).contains("没有找到链接"));
        assertFalse(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OnlineExtractFragment));
    }

    @Test
    public void aLinkWithoutMediaShowsTheScanFailure() {
        Jobs.signIn("13800000002");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/publish"));
        Jobs.pastFirstStart(home);
        waitFor("the link page", () -> home.findViewById(R.id.extractView) != null);
        ((EditText) home.findViewById(R.id.editTextView)).setText("see https://v.video.test/s/abc123");
        Jobs.tap(home.findViewById(R.id.extractView));
        waitFor("the failure", () -> Jobs.texts(home).contains("链接解析失败"));
    }
}
