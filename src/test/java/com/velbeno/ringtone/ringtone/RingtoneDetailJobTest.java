package com.velbeno.ringtone.ringtone;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.entity.LoginResponse;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The ringtone page (deep link rt://rt.app/detail): the ringtone and author the backend holds, and a like. */
@RunWith(StartRunner.class)
public class RingtoneDetailJobTest {
    private static final Uri DETAIL = Uri.parse("rt://rt.app/detail?ringtoneId=2001");

    @Test
    public void theDetailLinkShowsTheRingtoneAndItsAuthor() {
        HomeActivity home = Jobs.home(DETAIL);
        Jobs.waitFor("the ringtone page", () -> Jobs.texts(home).contains("Morning Bell"));
        assertTrue(Jobs.texts(home).toString(), Jobs.texts(home).contains("Mia"));
    }

    @Test
    public void likingOnTheDetailPageLikesItOnTheBackend() throws Exception {
        backend("/pass/ringtone/sms/code", "type=125&countryCode=%2B86&phone=13800000003");
        Object code = ClassLoader.getSystemClassLoader().loadClass("com.velbeno.ringtone.backend.BackendServer")
                .getMethod("smsCode", String.class).invoke(null, "13800000003");
        LoginResponse login = new Gson().fromJson(backend("/pass/ringtone/login/mobileCode",
                "countryCode=%2B86&sid=ringtone.api&phone=13800000003&smsCode=" + code), LoginResponse.class);
        AccountManager.Companion.getInstance().reset(login).subscribe();
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/detail?ringtoneId=2002"));
        Jobs.waitFor("the ringtone page", () -> Jobs.texts(home).contains("Rain on Glass"));
        home.findViewById(R.id.ringtone_detail_view).findViewById(R.id.likeCountView).performClick();
        Jobs.waitFor("the like stored", () -> backend("/rest/rtc/ringtone/single", "ringtoneId=2002")
                .toString().contains("\"likeCount\":1"));
    }

    private static JsonObject backend(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ringtone.api.host") + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
