package com.velbeno.ringtone.webview;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A web page's calls on the `ring` bridge: title, toast, rt: routing and closing the page. */
@RunWith(StartRunner.class)
public class WebBridgeJobTest {

    @Test
    public void thePageSetsItsTitleShowsAToastOpensAnRtLinkAndClosesItself() throws Exception {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/webview?url=" + Uri.encode("https://example.com/help")));
        Jobs.waitFor("the web page", () -> page(home) != null && page(home).isResumed());
        Object ring = shadowOf(page(home).getWebview()).getJavascriptInterface("ring");

        call(ring, "setTitle", "Daily tasks");
        Jobs.waitFor("the page's title", () -> Jobs.texts(home).contains("Daily tasks"));

        call(ring, "toastInfo", "Task done");
        Jobs.waitFor("the toast", () -> Jobs.texts(home).contains("Task done"));

        call(ring, "schemaCall", "rt://rt.app/detail?ringtoneId=2001");
        Jobs.waitFor("the ringtone page the link names", () -> Jobs.texts(home).contains("Morning Bell"));

        call(ring, "exitWebView");
        Jobs.waitFor("the web page closed", () -> page(home) == null);
    }

    /** As the page's script calls it: by name, with string arguments. */
    private static void call(Object bridge, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
    }

    private static WebViewFragment page(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewFragment && f.isAdded()) return (WebViewFragment) f;
        }
        return null;
    }
}
