package com.velbeno.ringtone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.edit.extract.OnlineExtractPreFragment;
import com.velbeno.ringtone.entity.HomeTab;
import com.velbeno.ringtone.musicsheet.detail.MusicSheetDetailFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home channels' feeds: a channel tab's own feed, the mixed cards, the float button and more pages. */
@RunWith(StartRunner.class)
public class HomeFeedJobTest {

    @Test
    public void theHotTabShowsTheHotChannelsFeed() {
        HomeActivity home = Jobs.home();
        channel(home, 1);
        waitFor(home, "the hot feed", () -> texts(page(home, "Hot")).contains("Classic Phone Bell"));
        // most played first, where the recommended feed has the newest
        assertTrue(texts(list(page(home, "Hot")).getLayoutManager().findViewByPosition(0)).contains("Classic Phone Bell"));
        assertTrue(texts(list(page(home, "Recommended")).getLayoutManager().findViewByPosition(0)).contains("Night Rain Lullaby"));
    }

    @Test
    public void theHotTabsFourthRowOpensWithoutATopThreeCrown() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        HomeActivity home = Jobs.home();
        channel(home, 1);
        waitFor(home, "the hot feed", () -> texts(page(home, "Hot")).contains("Classic Phone Bell"));
        RecyclerView list = list(page(home, "Hot"));
        list.scrollToPosition(3);
        Jobs.idle();
        Jobs.tap(list.getLayoutManager().findViewByPosition(3).findViewById(R.id.musicNameView));
        Jobs.waitFor("the fourth row open", () -> list.getLayoutManager().findViewByPosition(3).findViewById(R.id.expendBottomView).getVisibility() == View.VISIBLE);
        View fourth = list.getLayoutManager().findViewByPosition(3);
        // the crown and its background belong to the first three places only
        assertEquals(View.GONE, fourth.findViewById(R.id.topThreeRankAvatarView).getVisibility());
        assertEquals(View.GONE, fourth.findViewById(R.id.topThreeRankBgView).getVisibility());
    }

    @Test
    public void theMixedFeedShowsSheetPictureAndBannerCards() {
        HomeActivity home = Jobs.home();
        channel(home, 0);
        waitFor(home, "the feed", () -> texts(page(home, "Recommended")).contains("Night Rain Lullaby"));
        RecyclerView list = list(page(home, "Recommended"));
        List<String> seen = new ArrayList<>();
        int banner = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Jobs.idle();
            seen.addAll(texts(list));
            View card = list.getLayoutManager().findViewByPosition(i);
            if (card instanceof com.velbeno.gifshow.image.KwaiImageView && card.getId() == R.id.coverImageView) banner = i;
        }
        assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("Wake Up Gently", "Snowy Peaks", "City Lights")));
        // the banner opens its in-app link: a music sheet's page
        list.scrollToPosition(banner);
        Jobs.idle();
        Jobs.tap(list.getLayoutManager().findViewByPosition(banner));
        Jobs.waitFor("the sheet page", () -> shown(home, MusicSheetDetailFragment.class) != null);
    }

    @Test
    public void theFloatButtonPublishesAtTheTopAndScrollsBackBelowIt() {
        HomeActivity home = Jobs.home();
        channel(home, 0);
        waitFor(home, "the feed", () -> texts(page(home, "Recommended")).contains("Night Rain Lullaby"));
        View page = page(home, "Recommended");
        RecyclerView list = list(page);
        list.scrollBy(0, 3000);
        Jobs.idle();
        assertTrue(list.canScrollVertically(-1));
        Jobs.tap(page.findViewById(R.id.floatBtnRoot));
        for (int i = 0; i < 50 && list.canScrollVertically(-1); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse("back at the top", list.canScrollVertically(-1));
        assertEquals(home.getString(R.string.home_channel_float_publish), ((TextView) page.findViewById(R.id.floatBtnTextView)).getText().toString());
        Jobs.tap(page.findViewById(R.id.floatBtnRoot));
        Jobs.waitFor("the publish page", () -> shown(home, OnlineExtractPreFragment.class) != null);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPages() {
        HomeActivity home = Jobs.home();
        channel(home, 2);
        waitFor(home, "the first page", () -> texts(page(home, "Latest")).contains("Night Rain Lullaby"));
        RecyclerView list = list(page(home, "Latest"));
        // four a page: the oldest ringtone comes with the third page
        Jobs.waitFor("the last page", () -> {
            // a finger's swipe up the list: the list settles, then checks whether it reached the end
            swipeUp(list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return texts(list).contains("Morning Bell");
        });
    }

    @Test
    public void pullingToRefreshWhileTheNextPageLoadsShowsTheFirstPageFirst() throws Exception {
        HomeActivity home = Jobs.home();
        channel(home, 2);
        waitFor(home, "the first page", () -> texts(page(home, "Latest")).contains("Night Rain Lullaby"));
        RecyclerView list = list(page(home, "Latest"));
        // the swipe up asks for the next page; the pull comes before its answer is shown
        swipeUp(list);
        android.support.v4.widget.SwipeRefreshLayout refresh = (android.support.v4.widget.SwipeRefreshLayout) page(home, "Latest");
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        long answered = System.currentTimeMillis() + 2000;
        Jobs.waitFor("both answers", () -> System.currentTimeMillis() > answered);
        // the refreshed feed starts with the newest ringtone again, not with the next page's
        assertTrue(texts(list.getLayoutManager().findViewByPosition(0)).contains("Night Rain Lullaby"));
    }

    /** A finger drawn up over the middle of v, sent to v's window as the screen sends it. */
    private static void swipeUp(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float from = at[1] + v.getHeight() * 0.8f;
        float to = at[1] + v.getHeight() * 0.2f;
        View root = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Jobs.waitFor, telling the pages and texts shown when it times out. */
    static void waitFor(HomeActivity home, String what, java.util.function.BooleanSupplier condition) {
        try {
            Jobs.waitFor(what, condition);
        } catch (AssertionError e) {
            StringBuilder pages = new StringBuilder();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                Object t = f.getArguments() == null ? null : f.getArguments().get("home_tab");
                View v = f.getView();
                pages.append(f.getClass().getSimpleName()).append(t instanceof HomeTab ? "/" + ((HomeTab) t).getName() : "")
                        .append(v == null ? " no view" : " " + v.getWidth() + "x" + v.getHeight() + " vis " + v.isShown() + " " + texts(v)).append("; ");
            }
            ViewGroup bars = (ViewGroup) ((ViewGroup) home.findViewById(R.id.root)).getChildAt(0);
            for (int i = 0; i < bars.getChildCount(); i++) pages.append(" bar ").append(bars.getChildAt(i).getHeight());
            throw new AssertionError(e.getMessage() + "; pages: " + pages + " texts: " + Jobs.texts(home));
        }
    }

    /** Gets past the first start, then taps the channel tab at this index (the selected channel is kept between starts). */
    static void channel(HomeActivity home, int index) {
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the channels", () -> Jobs.texts(home).contains("Latest"));
        Jobs.tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.homeTabLayout)).getChildAt(0)).getChildAt(index));
        Jobs.drawFor(home, Duration.ofSeconds(1)); // the pages slide to the channel's
    }

    /** The root view of the channel page with this tab name; null before it is made. */
    static View page(HomeActivity home, String tab) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            Object t = f.getArguments() == null ? null : f.getArguments().get("home_tab");
            if (t instanceof HomeTab && tab.equals(((HomeTab) t).getName()) && f.getView() != null) return f.getView();
        }
        return null;
    }

    static RecyclerView list(View page) {
        return ((com.kwai.widget.common.AppTipsRecyclerViewContainer) page.findViewById(R.id.ptr_refreshTargetView)).getRecyclerView();
    }

    static Fragment shown(HomeActivity home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
