/*
 * Hosts the trial home screen: a title bar plus a FragmentTabHost with game, withdraw and me tabs.
 * The static flag MGCSharedModel.thirdpartyWithdraw is read once in onCreate and picks one of two
 * withdraw paths. When it is set, the withdraw tab is left out and a title-bar entry hands off to
 * the withdraw interface registered with Leto. When it is clear, that entry is hidden and
 * WithdrawFragmentV2 becomes the middle tab. All tab indicators come from one shared layout and
 * differ only in icon and label.
 */
package com.vallavan.lib.minigame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.mgc.WithdrawFragmentV2;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.thirdparty.IWithdraw;
import com.vallavan.lib.leto.mgc.thirdparty.WithdrawRequest;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

/**
 * 1个标题 + tab (游戏，提现，我的）
 * <p>
 * 使用第三方提现时不显示提现 tab，标题栏显示提现入口
 */
public class PPTrialHomeActivity extends AppCompatActivity {

    private FragmentTabHost tabHost;
    private View withdrawView;

    /**
     * Does nothing for a null context. No extras are needed, since the screen takes everything it
     * needs from MGCSharedModel and Leto.
     */
    @Keep
    public static void start(Context context) {
        if (context != null) {
            Intent i = new Intent(context, PPTrialHomeActivity.class);
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MResource.getIdByName(this, "R.layout.leto_pp_home_activity"));

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        TabWidget tabs = (TabWidget) findViewById(android.R.id.tabs);
        TextView mTitle = (TextView) findViewById(MResource.getIdByName(this, "R.id.tv_title"));
        withdrawView = (View) findViewById(MResource.getIdByName(this, "R.id.withdraw"));
        mTitle.setTextSize(14);
        mTitle.setText(MResource.getIdByName(this, "R.string.pp_home_title"));
        // This visibility and the tab choice below read the same flag, so exactly one withdraw
        // entry is shown. Changing the flag after onCreate does not rebuild the screen.
        withdrawView.setVisibility(MGCSharedModel.thirdpartyWithdraw ? View.VISIBLE : View.GONE);
        withdrawView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // The interface is looked up on each tap, so one registered after the screen
                // opened is still used. If none is set, a toast asks for it.
                IWithdraw iWithdraw = Leto.getInstance().getThirdpartyWithdraw();
                if (iWithdraw != null) {
                    iWithdraw.requestWithdraw(PPTrialHomeActivity.this, new WithdrawRequest(PPTrialHomeActivity.this));
                } else {
                    ToastUtil.s(PPTrialHomeActivity.this, "请设置第三方提现接口");
                }
                return true;
            }
        });

        LayoutInflater i = LayoutInflater.from(this);
        // Inflated with the TabWidget as parent so the layout params apply, but not attached;
        // setIndicator and addTab place it in the tab bar.
        View gameTab = i.inflate(MResource.getIdByName(this, "R.layout.leto_pp_tab_indicator"), tabs, false);
        ((ImageView) gameTab.findViewById(MResource.getIdByName(this, "R.id.icon"))).setImageDrawable(getResources().getDrawable(MResource.getIdByName(this, "R.drawable.leto_pp_tab_game")));
        ((TextView) gameTab.findViewById(MResource.getIdByName(this, "R.id.label"))).setText(MResource.getIdByName(this, "R.string.pp_tab_game"));

        View withdrawTab = i.inflate(MResource.getIdByName(this, "R.layout.leto_pp_tab_indicator"), tabs, false);
        ((ImageView) withdrawTab.findViewById(MResource.getIdByName(this, "R.id.icon"))).setImageDrawable(getResources().getDrawable(MResource.getIdByName(this, "R.drawable.leto_pp_tab_withdraw")));
        ((TextView) withdrawTab.findViewById(MResource.getIdByName(this, "R.id.label"))).setText(MResource.getIdByName(this, "R.string.pp_tab_withdraw"));

        View meTab = i.inflate(MResource.getIdByName(this, "R.layout.leto_pp_tab_indicator"), tabs, false);
        ((ImageView) meTab.findViewById(MResource.getIdByName(this, "R.id.icon"))).setImageDrawable(getResources().getDrawable(MResource.getIdByName(this, "R.drawable.leto_pp_tab_me")));
        ((TextView) meTab.findViewById(MResource.getIdByName(this, "R.id.label"))).setText(MResource.getIdByName(this, "R.string.pp_tab_me"));

        // setup must run before any addTab; the tabcontent container is where the tab fragments
        // are placed.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.addTab(tabHost.newTabSpec("game").setIndicator(gameTab),
                PPTabGameFragment.class, null);

        // Tabs appear in the order they are added, so when the withdraw tab is present it sits
        // between game and me.
        if (!MGCSharedModel.thirdpartyWithdraw) {//使用MGC提现
            tabHost.addTab(tabHost.newTabSpec("withdraw").setIndicator(withdrawTab),
                    WithdrawFragmentV2.class, null);
        }

        // The me tab is added last either way, giving two tabs with third-party withdrawal and
        // three without.
        tabHost.addTab(tabHost.newTabSpec("me").setIndicator(meTab),
                PPTabMeFragment.class, null);
    }
}
