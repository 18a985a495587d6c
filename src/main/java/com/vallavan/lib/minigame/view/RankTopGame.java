/*
 * A list row that inflates its layout from a resource name looked up at runtime and shows one
 * game's name and icon. It hides itself when given no game. A click sends the game and a shared
 * extend-info object, stamped with a one-based position, to the switch listener. The click handler
 * reads the position and listener fields when the click happens, so setPosition and
 * setGameSwitchListener may be called before or after setGame.
 */
package com.vallavan.lib.minigame.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavan.lib.minigame.IGameSwitchListener;
import com.vallavan.lib.minigame.bean.GameInfo;
import com.pelnefen.game.base.bean.GameExtendInfo;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.MResource;

public class RankTopGame extends LinearLayout {
    ImageView iconView;
    TextView nameView;
    Context context;
    GameInfo gameInfo;
    GameExtendInfo extendInfo;
    int position;
    int compact;
    private IGameSwitchListener switchListener;

    public RankTopGame(Context context) {
        super(context);
        initView(context);
    }

    public RankTopGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RankTopGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, MResource.getIdByName(context, "R.layout.leto_mgc_rank_top_game"), this);
        iconView = (ImageView) findViewById(MResource.getIdByName(context, "R.id.iv_game_icon"));
        nameView = (TextView) findViewById(MResource.getIdByName(context, "R.id.tv_game_name"));
        this.context = context;
        // Created once here so the click handler always has an object to stamp; setGameExtendInfo
        // updates this same instance and never swaps the reference.
        extendInfo = new GameExtendInfo();
    }

    public void setGame(final GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        // The game is stored first, but the views are left untouched when BaseAppUtil reports the
        // hosting Activity as destroyed, so no icon load starts for a finished screen.
        if (context instanceof Activity && BaseAppUtil.isDestroy((Activity) context)) {
            return;
        }

        if (gameInfo != null) {
            setVisibility(View.VISIBLE);
            nameView.setText(gameInfo.getName());
            GlideUtil.loadRoundedCorner(context, gameInfo.getIcon(), iconView,13);
            // Each call installs a fresh listener, replacing the one from any earlier setGame on
            // this row.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored position is zero-based; a row set with position 0 reports
                    // position 1.
                    extendInfo.setPosition(position + 1);
                    if (switchListener != null) {
                        // Reads the field rather than the method parameter, so the game sent is
                        // the one most recently set.
                        switchListener.onJump(RankTopGame.this.gameInfo, extendInfo);
                    }
                }
            });
        }else {
            setVisibility(View.GONE);
        }
    }

    public void setGameSwitchListener(IGameSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setGameExtendInfo(GameExtendInfo extendInfo) {
        // Passes the caller's object to the held instance's own setter instead of storing it, so
        // the instance stamped on click stays the same.
        this.extendInfo.setGameExtendInfo(extendInfo);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCompact(int compact) {
        this.compact = compact;
    }
}
