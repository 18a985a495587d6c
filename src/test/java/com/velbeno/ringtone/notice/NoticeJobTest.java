package com.velbeno.ringtone.notice;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The message centre opened by its deep link shows its title and its four tabs. */
@RunWith(StartRunner.class)
public class NoticeJobTest {

    @Test
    public void theMessageCentreShowsItsTabs() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/noticeCenter"));
        Jobs.waitFor("the tabs", () -> shows(Jobs.texts(home), "私信"));
        List<String> texts = Jobs.texts(home);
        assertTrue(texts.toString(), texts.contains("消息"));
        for (String tab : new String[]{"关注", "评论", "赞"}) assertTrue(texts.toString(), shows(texts, tab));
    }

    private static boolean shows(List<String> texts, String tab) {
        return texts.stream().anyMatch(t -> t.trim().equals(tab));
    }
}
