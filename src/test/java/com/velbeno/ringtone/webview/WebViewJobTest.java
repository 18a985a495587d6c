package com.velbeno.ringtone.webview;

import android.net.Uri;

import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The in-app web page, opened by its deep link. */
@RunWith(StartRunner.class)
public class WebViewJobTest {

    @Test
    public void webviewLinkOpensTheWebPage() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/webview?url=" + Uri.encode("https://example.com/help")));
        Jobs.waitFor("the web page fragment", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WebViewFragment && f.isResumed()));
    }
}
