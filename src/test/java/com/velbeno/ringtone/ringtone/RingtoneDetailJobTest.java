package com.velbeno.ringtone.ringtone;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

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
    public void likingOnTheDetailPageLikesItOnTheBackend() {
        Jobs.signIn("13800000003");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/detail?ringtoneId=2002"));
        Jobs.waitFor("the ringtone page", () -> Jobs.texts(home).contains("Rain on Glass"));
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.ringtone_detail_view).findViewById(R.id.likeCountView));
        Jobs.waitFor("the like stored", () -> Jobs.backend("/rest/rtc/ringtone/single", "ringtoneId=2002")
                .toString().contains("\"likeCount\":1"));
    }
}
