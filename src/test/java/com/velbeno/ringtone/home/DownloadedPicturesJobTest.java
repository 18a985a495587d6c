package com.velbeno.ringtone.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.commonmodel.model.DownloadPictureModel;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.edit.api.EditApiHolder;
import com.velbeno.ringtone.home.download_pictures.DownloadPictureShowFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The Me tab's downloaded pictures: the grid of saved pictures, full screen, and delete. */
@RunWith(StartRunner.class)
public class DownloadedPicturesJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void aDownloadedPictureShowsFullScreenAndDeletes() throws Exception {
        // a picture downloaded from a picture set, kept as the download page keeps it
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), "4001-0.jpg");
        try (InputStream in = new URL(System.getProperty("ringtone.api.host") + "/picture/4001-0.jpg").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        EditApiHolder.INSTANCE.insert(file);
        // the user lets the app read its pictures
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Jobs.signIn("13800000001");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).contains("我的"));
        Jobs.tap(nav.getChildAt(nav.getChildCount() - 1));
        Jobs.waitFor("the user center", () -> Jobs.texts(home).contains("下载的图片"));
        clickText(home.getWindow().getDecorView(), "下载的图片");
        Jobs.drawFor(home, java.time.Duration.ofSeconds(1)); // the pages slide to it
        RecyclerView grid = ((com.lsjwzh.widget.TipsRecyclerViewContainer) home.findViewById(R.id.tipsGridViewContainer)).getRecyclerView();
        Jobs.waitFor("the picture in the grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
        // full screen
        Jobs.tap(grid.getChildAt(0));
        Jobs.waitFor("the picture full screen", () -> HomeFeedJobTest.shown(home, DownloadPictureShowFragment.class) != null);
        home.onBackPressed();
        Jobs.idle();
        // edit mode by a long press selects it; delete asks first
        Jobs.longPress(grid.getChildAt(0));
        Jobs.idle();
        Jobs.tap(home.findViewById(R.id.deleteView));
        clickText(home.getWindow().getDecorView(), "确定");
        Jobs.waitFor("the grid emptied", () -> grid.getAdapter().getItemCount() == 0);
        assertFalse(file.exists());
        assertTrue(SQLite.select().from(DownloadPictureModel.class).queryList().isEmpty());
    }

    /** Taps the visible view with this text. */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text);
        Jobs.tap(v);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
