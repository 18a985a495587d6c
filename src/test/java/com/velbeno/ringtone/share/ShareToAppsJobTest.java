package com.velbeno.ringtone.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.webview.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.velbeno.ringtone.start.StartRunner;

/** The share sheet's actions that leave the app: WeChat and QQ, and the caller-ringback (coloring) web page. */
@RunWith(StartRunner.class)
public class ShareToAppsJobTest {

    private static HomeActivity sheetOf(String ringtoneId, String title) {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/detail?ringtoneId=" + ringtoneId));
        Jobs.pastFirstStart(home);
        ShareActionsJobTest.waitFor("the ringtone page", () -> Jobs.texts(home).contains(title));
        Jobs.tap(home.findViewById(R.id.ringtone_detail_view).findViewById(R.id.moreOptionsView));
        ShareActionsJobTest.waitFor("the share sheet", () -> Jobs.texts(home).contains("微信好友"));
        return home;
    }

    @Test
    public void weChatWithoutTheAppSaysSoAndQqHandsTheShareToTheQqApp() {
        HomeActivity home = sheetOf("2001", "Morning Bell");
        ShareActionsJobTest.tap(home, "微信好友");
        Jobs.waitFor("the no-WeChat toast", () -> Jobs.texts(home).contains("未检测到微信"));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.2.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // Leo has an avatar: it is the share's picture.
        Intent share = shareToQq("2003", "Retro Synth Alarm");
        assertTrue(share.getExtras().toString(), share.getStringExtra("targetUrl").endsWith("/s/ringtone/2003"));
        assertTrue(share.getExtras().toString(), share.getStringExtra("imageLocalUrl").endsWith("-avatar.jpeg"));
        // Ada has none: the app icon is.
        share = shareToQq("2009", "Guitar Pluck");
        assertTrue(share.getExtras().toString(), share.getStringExtra("targetUrl").endsWith("/s/ringtone/2009"));
        File picture = new File(share.getStringExtra("imageLocalUrl"));
        assertTrue(picture.getPath(), picture.getName().equals("icon.jpeg") && picture.length() > 0);
    }

    private static Intent shareToQq(String ringtoneId, String title) {
        HomeActivity home = sheetOf(ringtoneId, title);
        ShareActionsJobTest.tap(home, "QQ好友");
        Intent[] share = new Intent[1];
        Jobs.waitFor("the QQ app started", () -> {
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                if ("com.tencent.mobileqq".equals(i.getPackage())) share[0] = i;
            }
            return share[0] != null;
        });
        return share[0];
    }

    @Test
    public void setAsColoringOpensTheColoringWebPage() {
        HomeActivity home = sheetOf("2006", "Deep Bass Ring");
        ShareActionsJobTest.tap(home, "设为彩铃");
        ShareActionsJobTest.waitFor("the coloring page", () -> {
            View page = Jobs.page(home, WebViewFragment.class);
            WebView web = page == null ? null : webView(page);
            return web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("wno=88006");
        });
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) view).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
