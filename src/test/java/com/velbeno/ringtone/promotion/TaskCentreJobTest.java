package com.velbeno.ringtone.promotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.promotion.task.PromotionTaskFragment;
import com.velbeno.ringtone.promotion.task.web.RTYodaAppWebViewActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The task centre tab: its Yoda web view loads the task page, whose openPage call opens another page in the Yoda activity. */
@RunWith(StartRunner.class)
public class TaskCentreJobTest {
    private static final String PAGE = "http://first-site.example/shop";

    @Test
    public void theTaskTabLoadsTheTaskPageAndItsOpenPageCallOpensTheWebActivity() throws Exception {
        Jobs.signIn("13800000001");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.tap(Jobs.find(home.getWindow().getDecorView(), "Tasks"));
        Jobs.waitFor("the task page", () -> tasks(home) != null && tasks(home).isResumed());
        WebView web = tasks(home).getView().findViewById(R.id.yodaWebView);
        assertEquals("http://task.example/app/ring/task-center", shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("__yodaBridge__");
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class)
                .invoke(bridge, "tool", "openPage", "{\"url\":\"" + PAGE + "\"}", "cb1");
        Jobs.waitFor("the web activity started", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RTYodaAppWebViewActivity.class.getName(), started.getComponent().getClassName());

        RTYodaAppWebViewActivity page = Robolectric.buildActivity(RTYodaAppWebViewActivity.class, started).setup().get();
        Jobs.waitFor("the page loaded", () -> PAGE.equals(shadowOf(page.getWebView()).getLastLoadedUrl()));
    }

    private static PromotionTaskFragment tasks(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PromotionTaskFragment) return (PromotionTaskFragment) f;
        }
        return null;
    }
}
