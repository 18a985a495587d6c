package com.velbeno.ringtone.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.kwai.common.rx.utils.RxBus;
import com.velbeno.gifshow.rxbus.event.ReloadEvent;
import com.velbeno.ringtone.R;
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

    @Test
    public void aClosedWebPageIsNotReloadedAnyMore() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/webview?url=" + Uri.encode("https://example.com/help")));
        Jobs.waitFor("the web page", () -> page(home) != null && page(home).isResumed());
        WebView web = page(home).getWebview();
        Jobs.pastFirstStart(home);
        Jobs.tap(page(home).getView().findViewById(R.id.leftBtnView));
        Jobs.waitFor("the web page closed", () -> page(home) == null);
        RxBus.post(new ReloadEvent());
        Jobs.idle();
        assertEquals(0, shadowOf(web).getReloadInvocations());
    }

    private static WebViewFragment page(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewFragment && f.isAdded()) return (WebViewFragment) f;
        }
        return null;
    }
}
