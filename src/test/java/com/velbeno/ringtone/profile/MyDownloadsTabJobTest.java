package com.velbeno.ringtone.profile;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.api.GsonConfig;
import com.velbeno.ringtone.atlas.RingtoneCache;
import com.velbeno.ringtone.entity.RingtoneFeed;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.home.controlviews.my.v2.MyDownloadsListFragmentV2;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.FileOutputStream;

/**
 * A ringtone downloaded earlier (its audio and record in the download store, as the ringtone page's download leaves
 * them) shows in the Me tab's downloads. The download itself is RingtoneDownloadJobTest's; on this host the download
 * library's completion callback never arrives, so the store is filled through the download's own last steps.
 */
@RunWith(StartRunner.class)
public class MyDownloadsTabJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void aDownloadedRingtoneShowsInMyDownloads() throws Exception {
        Jobs.signIn("13800000001");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        RingtoneFeed feed = GsonConfig.gson.fromJson(Jobs.backend("/rest/rtc/ringtone/single", "ringtoneId=2003").get("feed"), RingtoneFeed.class);
        try (FileOutputStream out = new FileOutputStream(RingtoneCache.getInstance().getCacheFile(feed))) {
            out.write(new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'});
        }
        boolean[] saved = new boolean[1];
        RingtoneCache.getInstance().saveFeedJson(feed).subscribe(ok -> saved[0] = ok);
        Jobs.waitFor("the download recorded", () -> saved[0]);

        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).contains("我的"));
        Jobs.tap(nav.getChildAt(nav.getChildCount() - 1));
        Jobs.waitFor("the user center", () -> Jobs.texts(home).contains("下载的音乐"));
        TabLayout tabs = home.findViewById(R.id.userCenterTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("下载的音乐".contentEquals(tabs.getTabAt(i).getText())) Jobs.tap(tabs.getTabAt(i).view);
        }
        Jobs.waitFor("the downloaded ringtone", () -> Jobs.texts(Jobs.page(home, MyDownloadsListFragmentV2.class)).contains("Retro Synth Alarm"));
    }
}
