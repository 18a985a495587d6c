package com.velbeno.ringtone.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.kwai.app.component.music.MusicListPlayer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.edit.AudioPickJobTest;
import com.velbeno.ringtone.edit.TrimAndSaveJobTest;
import com.velbeno.ringtone.edit.clip.AudioClipFragment;
import com.velbeno.ringtone.edit.clip.widget.trimmer.audio.AudioTrimmer;
import com.velbeno.ringtone.edit.post.AudioPublishFragment;
import com.velbeno.ringtone.edit.utils.StorageDirs;
import com.velbeno.ringtone.event.MakeSuccessFragment;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.home.controlviews.my.v2.DraftsFragmentV2;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;

/** Ringtones made from a song of the phone (trimmed, named and saved on the publish page) show once each in the Me tab's local drafts and play from there, the player bar following. */
@RunWith(StartRunner.class)
@Config(shadows = TrimAndSaveJobTest.Mp4Muxer.class)
public class MyDraftsTabJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void savedDraftsShowOnceInMyDraftsAndPlay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioPickJobTest.song = AudioPickJobTest.songOnDevice("Sea Breeze");
        Robolectric.setupContentProvider(AudioPickJobTest.MediaStoreProvider.class, "media");
        Jobs.signIn("13800000001");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        saveDraft(home, "Harbour Dawn");
        saveDraft(home, "Tin Roof");

        myDraftsOpened(home);
        assertEquals(Arrays.asList("1", "66铃声_TinRoof", "00:00", "2", "66铃声_HarbourDawn", "00:00", "—— 到底啦 ——"),
                Jobs.texts(Jobs.page(home, DraftsFragmentV2.class)));

        // the host's MediaPlayer plays any source as a 10 min clip, ready at once: none ends, and the player moves on to
        // no other draft, however long the saves below take
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Jobs.tap(Jobs.find(Jobs.page(home, DraftsFragmentV2.class), "66铃声_TinRoof"));
        MusicListPlayer player = MusicListPlayer.getInstance();
        AudioPickJobTest.waitFor("the draft playing", () -> player.getPlayer().isPlaying());
        assertEquals(new File(StorageDirs.getBaseDir(), "66铃声_TinRoof.aac").getPath(), player.getCurrentItem().uri);
        // the first thing played since the start was a draft: the bar still follows the next one
        Jobs.drawFor(home, java.time.Duration.ofSeconds(1));
        Jobs.tap(Jobs.find(Jobs.page(home, DraftsFragmentV2.class), "66铃声_HarbourDawn"));
        AudioPickJobTest.waitFor("the other draft playing", () -> player.getCurrentItem().uri.endsWith("66铃声_HarbourDawn.aac"));
        Jobs.drawFor(home, java.time.Duration.ofSeconds(1));
        RecyclerView pages = home.findViewById(R.id.playerRootView).findViewById(R.id.playerListView);
        View page = pages.findChildViewUnder(pages.getWidth() / 2f, pages.getHeight() / 2f);
        assertEquals("66铃声_HarbourDawn", ((TextView) page.findViewById(R.id.musicTitleView)).getText().toString());

        // a draft saved meanwhile reloads the list: the playing draft's row, read anew, is still the one marked
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.tap(nav.getChildAt(0));
        saveDraft(home, "Paper Moon");
        myDraftsOpened(home);
        View row = Jobs.find(Jobs.page(home, DraftsFragmentV2.class), "66铃声_HarbourDawn");
        while (row.findViewById(R.id.playButtonView) == null) row = (View) row.getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.playButtonView).getVisibility());
    }

    /** 我的 → 本地草稿, with its list shown. */
    private static void myDraftsOpened(HomeActivity home) throws InterruptedException {
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.tap(nav.getChildAt(nav.getChildCount() - 1));
        AudioPickJobTest.waitFor("the user center", () -> Jobs.texts(home).contains("本地草稿"));
        TabLayout tabs = home.findViewById(R.id.userCenterTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("本地草稿".contentEquals(tabs.getTabAt(i).getText())) Jobs.tap(tabs.getTabAt(i).view);
        }
        AudioPickJobTest.waitFor("the drafts", () -> Jobs.texts(Jobs.page(home, DraftsFragmentV2.class)).contains("—— 到底啦 ——"));
        Thread.sleep(1000); // the page asks twice when it opens; each answer comes 500 ms later, in real time
        Jobs.drawFor(home, java.time.Duration.ofSeconds(1));
    }

    /** Tool box → 剪辑音频 → the song → 下一步 → the name → 保存 → 完成, then back to the home page. */
    private static void saveDraft(HomeActivity home, String name) {
        if (!home.findViewById(R.id.localClipActionView).isShown()) AudioPickJobTest.toolBoxOpened(home); // it stays open
        Jobs.tap(home.findViewById(R.id.localClipActionView));
        AudioPickJobTest.waitFor("the song listed", () -> Jobs.texts(home).contains("Sea Breeze"));
        View item = home.findViewById(R.id.itemNameView);
        while (!item.isClickable()) item = (View) item.getParent();
        Jobs.tap(item);
        AudioPickJobTest.waitFor("the trim page", () -> Jobs.page(home, AudioClipFragment.class) != null);
        View clip = Jobs.page(home, AudioClipFragment.class);
        AudioPickJobTest.waitFor("the clip loaded", () -> ((AudioTrimmer) clip.findViewById(R.id.audioTrimmerView)).getDuration() > 0);
        Jobs.tap(clip.findViewById(R.id.rightTextView));
        AudioPickJobTest.waitFor("the publish page", () -> Jobs.page(home, AudioPublishFragment.class) != null);
        View publish = Jobs.page(home, AudioPublishFragment.class);
        ((EditText) publish.findViewById(R.id.inputEditView)).setText(name);
        Jobs.tap(publish.findViewById(R.id.saveActionView));
        AudioPickJobTest.waitFor("the success page", () -> Jobs.texts(Jobs.page(home, MakeSuccessFragment.class)).contains("保存成功"));
        Jobs.tap(Jobs.page(home, MakeSuccessFragment.class).findViewById(R.id.completeActionView));
        home.onBackPressed(); // off the trim page, then off the song list
        AudioPickJobTest.waitFor("the trim page closed", () -> Jobs.page(home, AudioClipFragment.class) == null);
        home.onBackPressed();
        AudioPickJobTest.waitFor("the song list closed", () -> !Jobs.texts(home).contains("本地音频"));
    }
}
