package com.velbeno.ringtone.profile;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Editing my profile from my profile page: the new name is saved on the backend. */
@RunWith(StartRunner.class)
public class EditProfileJobTest {

    @After
    public void logOut() {
        AccountManager.Companion.getInstance().logout();
    }

    @Test
    public void aNewNickNameIsSaved() {
        Jobs.signIn("13800000003");
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/profile?userId=1003"));
        Jobs.pastFirstStart(home);
        Jobs.waitFor("my profile", () -> Jobs.texts(home).contains("Ada"));
        Jobs.tap(home.findViewById(R.id.userSettingActionView));
        Jobs.waitFor("the edit page", () -> home.findViewById(R.id.nickNameEditView) != null
                && "Ada".equals(((TextView) home.findViewById(R.id.nickNameEditView)).getText().toString()));
        ((TextView) home.findViewById(R.id.nickNameEditView)).setText("Ada Lin");
        View page = home.findViewById(R.id.nickNameEditView);
        while (page.findViewById(R.id.rightTextView) == null) page = (View) page.getParent();
        Jobs.tap(page.findViewById(R.id.rightTextView)); // the title bar's save
        Jobs.waitFor("the name saved", () -> Jobs.backend("/rest/rtc/user/profile", "targetUserId=1003")
                .toString().contains("\"nickName\":\"Ada Lin\""));
    }
}
