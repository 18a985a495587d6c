package com.velbeno.ringtone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.commonmodel.model.DownloadPictureModel;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.edit.AudioPickJobTest;
import com.velbeno.ringtone.edit.utils.StorageDirs;
import com.velbeno.ringtone.home.download_pictures.DownloadPictureShowFragment;
import com.velbeno.ringtone.ringtone.RingtoneDownloadJobTest;
import com.velbeno.ringtone.slideFeeds.SlideFeedsFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures saved from a picture set's share menu (the picture shown, then all of them), then the Me tab's downloaded
 * pictures: the grid, full screen, and delete.
 */
@RunWith(StartRunner.class)
public class DownloadedPicturesJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void aSetsPicturesDownloadedFromItsShareMenuAreListedShownAndDeleted() throws Exception {
        RingtoneDownloadJobTest.downloadServiceRuns();
        // the user lets the app keep and read its pictures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Jobs.signIn("13800000001");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).contains("Pictures"));
        Jobs.tap(nav.getChildAt(1));
        View pictures = home.findViewById(R.id.midTabPageContainer2);
        HomeFeedJobTest.waitFor(home, "the picture sets", () -> HomeFeedJobTest.texts(pictures).contains("Snowy Peaks"));
        Jobs.tap(Jobs.find(pictures, "Snowy Peaks"));
        Jobs.waitFor("the picture set full screen", () -> HomeFeedJobTest.shown(home, SlideFeedsFragment.class) != null);
        ViewPager pager = HomeFeedJobTest.shown(home, SlideFeedsFragment.class).getView().findViewById(R.id.verticalViewPager);
        // the page on the screen is the tapped set's (its second set: the one before lies above it)
        Jobs.drawFor(home, java.time.Duration.ofSeconds(1));
        View page = onScreen(pager);
        assertTrue("no page where the pager shows", page != null);
        assertEquals("Snowy Peaks", ((TextView) page.findViewById(R.id.atlasTitleView)).getText().toString());
        File[] saved = new File[3];
        for (int i = 0; i < saved.length; i++) saved[i] = new File(StorageDirs.getCameraDir(), "4001-" + i + ".jpg");

        // the picture shown
        Jobs.tap(page.findViewById(R.id.shareCountView));
        Jobs.tap(menuItem(home, "下载当前图片"));
        AudioPickJobTest.waitFor("the picture saved", () -> Jobs.texts(home).contains("下载成功"));
        assertTrue(saved[0].length() > 0);
        assertFalse(saved[1].exists());
        AudioPickJobTest.waitFor("the toast gone", () -> !Jobs.texts(home).contains("下载成功"));
        // all of them
        Jobs.tap(page.findViewById(R.id.shareCountView));
        Jobs.tap(menuItem(home, "下载全部图片"));
        AudioPickJobTest.waitFor("all the pictures saved", () -> Jobs.texts(home).contains("下载成功"));
        for (File f : saved) {
            assertTrue(f.getName(), f.length() > 0);
            assertTrue(f.getName() + " kept", paths().contains(f.getAbsolutePath()));
            assertTrue(f.getName() + " handed to the gallery", ShadowMediaScannerConnection.getSavedPaths().contains(f.getAbsolutePath()));
        }
        assertEquals(3, paths().size());
        home.onBackPressed();
        Jobs.idle();

        // the Me tab lists them
        Jobs.tap(nav.getChildAt(nav.getChildCount() - 1));
        Jobs.waitFor("the user center", () -> Jobs.texts(home).contains("下载的图片"));
        clickText(home.getWindow().getDecorView(), "下载的图片");
        Jobs.drawFor(home, java.time.Duration.ofSeconds(1)); // the pages slide to it
        RecyclerView grid = ((com.lsjwzh.widget.TipsRecyclerViewContainer) home.findViewById(R.id.tipsGridViewContainer)).getRecyclerView();
        Jobs.waitFor("the pictures in the grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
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
        Jobs.waitFor("one picture gone", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals(2, paths().size());
        for (File f : saved) assertEquals(f.getName(), paths().contains(f.getAbsolutePath()), f.exists());
    }

    /** The paths in the downloaded-pictures store. */
    private static List<String> paths() {
        List<String> out = new ArrayList<>();
        for (DownloadPictureModel m : SQLite.select().from(DownloadPictureModel.class).queryList()) out.add(m.path);
        return out;
    }

    /**
     * Where the finger goes for a share menu item: its icon (the coin bubble, which floats over every page, covers the
     * lower left of the first item, where its title is).
     */
    private static View menuItem(HomeActivity home, String title) {
        AudioPickJobTest.waitFor("the share menu", () -> find(home.getWindow().getDecorView(), title) != null);
        Jobs.drawFor(home, java.time.Duration.ofSeconds(1)); // it slides in
        View item = find(home.getWindow().getDecorView(), title);
        while (!item.isClickable()) item = (View) item.getParent();
        return item.findViewById(R.id.icon);
    }

    /** The page of the pager that lies where the pager shows, or null. */
    private static View onScreen(ViewPager pager) {
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        for (int i = 0; i < pager.getChildCount(); i++) {
            int[] page = new int[2];
            pager.getChildAt(i).getLocationInWindow(page);
            if (page[0] == at[0] && page[1] == at[1]) return pager.getChildAt(i);
        }
        return null;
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
