package com.velbeno.ringtone.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A downloaded picture shown full screen: its save button writes the picture into the gallery. */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the picture before it writes it
public class SavePictureJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void theFullScreenPicturesSaveButtonPutsItIntoTheGallery() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), "4002-0.jpg");
        try (InputStream in = new URL(System.getProperty("ringtone.api.host") + "/picture/4002-0.jpg").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        EditApiHolder.INSTANCE.insert(file);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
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
        Jobs.waitFor("the picture in the grid", () -> grid.getChildCount() == 1);
        Jobs.tap(grid.getChildAt(0));
        Jobs.waitFor("the picture full screen", () -> HomeFeedJobTest.shown(home, DownloadPictureShowFragment.class) != null);

        View shownPage = HomeFeedJobTest.shown(home, DownloadPictureShowFragment.class).getView();
        android.support.v4.view.ViewPager pager = shownPage.findViewById(R.id.contentPager);
        Jobs.waitFor("the picture in the pager", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        Jobs.tap(shownPage.findViewById(R.id.homeWallpaperView));
        boolean inGallery = false;
        for (ShadowContentResolver.InsertStatement s : shadowOf(home.getContentResolver()).getInsertStatements()) {
            inGallery |= MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(s.getUri())
                    && "4002-0.jpg".equals(s.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }
        assertTrue("the picture's row in the gallery", inGallery);
        // the row is published (no longer pending) once the picture's bytes are written into it
        ShadowContentResolver.UpdateStatement published = shadowOf(home.getContentResolver()).getUpdateStatements().get(0);
        assertTrue(published.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertTrue(published.getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING) == 0);
    }

    /** Taps the visible view with this text. */
    private static void clickText(View view, String text) {
        Jobs.tap(find(view, text));
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
