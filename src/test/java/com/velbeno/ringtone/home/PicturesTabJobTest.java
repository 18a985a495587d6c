package com.velbeno.ringtone.home;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.slideFeeds.SlideFeedsFragment;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The pictures tab: the backend's picture sets as cards; a card opens them full screen in the slide pager. */
@RunWith(StartRunner.class)
public class PicturesTabJobTest {

    @Test
    public void thePicturesTabShowsPictureSetsAndOpensOneFullScreen() {
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).contains("Pictures"));
        Jobs.tap(nav.getChildAt(1));
        View page = home.findViewById(R.id.midTabPageContainer2);
        HomeFeedJobTest.waitFor(home, "the picture sets", () -> HomeFeedJobTest.texts(page).contains("City Lights"));
        RecyclerView list = HomeFeedJobTest.list(page);
        // newest first: City Lights, two pictures
        Jobs.tap(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.atlasTitleView));
        Jobs.waitFor("the slide pager", () -> HomeFeedJobTest.shown(home, SlideFeedsFragment.class) != null);
        View slides = HomeFeedJobTest.shown(home, SlideFeedsFragment.class).getView();
        Jobs.waitFor("the picture set full screen", () -> HomeFeedJobTest.texts(slides).contains("City Lights"));
        assertTrue(HomeFeedJobTest.texts(slides).toString(), HomeFeedJobTest.texts(slides).contains("1/2"));
    }
}
