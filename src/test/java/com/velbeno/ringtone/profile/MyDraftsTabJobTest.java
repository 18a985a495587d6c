package com.velbeno.ringtone.profile;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.edit.utils.EditFileUtils;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.home.controlviews.my.v2.DraftsFragmentV2;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;

/** A ringtone made earlier and kept on the phone (in the folder the edit pages save to) shows in the Me tab's local drafts. */
@RunWith(StartRunner.class)
public class MyDraftsTabJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void aSavedDraftShowsInMyDrafts() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(EditFileUtils.getAudioDir(), "My Morning Mix.wav"))) {
            out.write(new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'});
        }
        Jobs.signIn("13800000001");
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        ViewGroup nav = home.findViewById(R.id.bottomPanelView);
        Jobs.waitFor("the bottom tabs", () -> Jobs.texts(home).contains("我的"));
        Jobs.tap(nav.getChildAt(nav.getChildCount() - 1));
        Jobs.waitFor("the user center", () -> Jobs.texts(home).contains("本地草稿"));
        TabLayout tabs = home.findViewById(R.id.userCenterTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("本地草稿".contentEquals(tabs.getTabAt(i).getText())) Jobs.tap(tabs.getTabAt(i).view);
        }
        Jobs.waitFor("the draft", () -> Jobs.texts(Jobs.page(home, DraftsFragmentV2.class)).contains("My Morning Mix"));
    }
}
