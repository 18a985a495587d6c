/*
 * Hosts the search screen: a title bar with a back arrow, and a SearchFragment placed into the
 * content container. The source app id comes from the "src_app_id" extra set by start, or from
 * BaseAppUtil's channel id when that extra is missing or empty, and it is passed to the fragment.
 * onDestroy frees image memory and cancels any pending RxVolley requests tagged with this
 * activity.
 */
package com.vallavan.lib.minigame;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.vallavan.lib.leto.main.BaseActivity;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.ColorUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.StatusBarUtil;

public class SearchActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backView;
    private String sourceAppId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar coloring is applied only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#ffffff"));
        }

        setContentView(MResource.getIdByName(this, "R.layout.leto_recommend_activity"));

        if (getIntent() != null) {
            sourceAppId = getIntent().getStringExtra("src_app_id");
        }
        // Covers both the start overload that sets no extra and a caller that passes an empty id.
        if (TextUtils.isEmpty(sourceAppId)) {
            sourceAppId = BaseAppUtil.getChannelID(this);
        }

        titleView = (TextView) findViewById(MResource.getIdByName(this, "R.id.tv_title"));
        backView = (ImageView) findViewById(MResource.getIdByName(this, "R.id.iv_back"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(getResources().getString(MResource.getIdByName(this, "R.string.leto_mgc_search_title")));
        // A fragment is built on every create but added only the first time. After recreation the
        // fragment manager restores the earlier one, so adding again would stack a second copy in
        // the same container.
        Fragment fragment = SearchFragment.getInstance(sourceAppId);
        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            manager.beginTransaction().add(MResource.getIdByName(this, "R.id.content"), fragment).commit();
        }
    }

    /**
     * Starts the search with no source id, so onCreate falls back to the channel id.
     */
    @Keep
    public static void start(Context context) {
        Intent i = new Intent(context, SearchActivity.class);
        context.startActivity(i);
    }

    @Keep
    public static void start(Context context, String sourceAppId) {
        Intent i = new Intent(context, SearchActivity.class);
        i.putExtra("src_app_id", sourceAppId);
        context.startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees Glide's memory cache for this context once the screen goes away.
        GlideUtil.clearMemory(this);
        // Any exception from the request queue is ignored, so teardown always finishes.
        try {
            RxVolley.getRequestQueue().cancelAll(this);
        } catch (Exception exception) {

        }
    }
}
