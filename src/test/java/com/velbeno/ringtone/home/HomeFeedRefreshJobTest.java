package com.velbeno.ringtone.home;

import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.velbeno.ringtone.backend.BackendServer;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Pull to refresh on a home channel: the feed comes again from the backend (in its own class: it changes the store). */
@RunWith(StartRunner.class)
public class HomeFeedRefreshJobTest {

    @Test
    public void pullingToRefreshDropsARingtoneItsAuthorDeleted() throws Exception {
        HomeActivity home = Jobs.home();
        HomeFeedJobTest.channel(home, 0);
        HomeFeedJobTest.waitFor(home, "the feed", () -> HomeFeedJobTest.texts(HomeFeedJobTest.page(home, "Recommended")).contains("Night Rain Lullaby"));
        Jobs.backend("/pass/ringtone/sms/code", "type=125&countryCode=%2B86&phone=13800000002");
        JsonObject leo = Jobs.backend("/pass/ringtone/login/mobileCode", "countryCode=%2B86&sid=ringtone.api&phone=13800000002&smsCode="
                + BackendServer.smsCode("13800000002"));
        Jobs.backend("/rest/rtc/ringtone/delete", "ringtoneId=2010&passToken=" + leo.get("passToken").getAsString());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) HomeFeedJobTest.page(home, "Recommended");
        // the pull: the layout's refresh listener, as its drag gesture calls it
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Jobs.waitFor("the refreshed feed", () -> !HomeFeedJobTest.texts(refresh).contains("Night Rain Lullaby") && HomeFeedJobTest.texts(refresh).contains("Guitar Pluck"));
    }

}
