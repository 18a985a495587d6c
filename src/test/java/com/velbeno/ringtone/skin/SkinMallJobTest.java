package com.velbeno.ringtone.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The skin mall: the default skin first, then the backend's page skins (type 1), not the other kinds. */
@RunWith(StartRunner.class)
public class SkinMallJobTest {

    @Test
    public void theSkinLinkListsThePageSkins() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/myskin"));
        Jobs.waitFor("the skins", () -> Jobs.texts(home).contains("Classic"));
        assertTrue(Jobs.texts(home).contains("默认"));
        SkinMallFragment mall = (SkinMallFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SkinMallFragment).findFirst().get();
        RecyclerView skins = mall.getView().findViewById(R.id.recyclerView);
        assertEquals(3, skins.getAdapter().getItemCount()); // the default, Classic and Night; not Sakura (another kind)
    }

    @Test
    public void theSettingsSkinEntryOpensTheMall() {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/setting"));
        Jobs.waitFor("the settings page", () -> home.findViewById(R.id.skinActionView) != null);
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.skinActionView));
        Jobs.waitFor("the skins", () -> Jobs.texts(home).contains("Classic"));
    }
}
