/*
 * Builds an overlay of player debug info. The constructor inflates the root layout into this
 * FrameLayout, binds the toggle button, reads the optional toggleButtonYOffset attribute, wires
 * the button, then creates the two view holders and refreshes. A tap flips an on/off flag shared
 * by every instance and, if a content holder is set, shows or hides its panel. A long press copies
 * a pretty-printed JSON snapshot of the model to the clipboard. Attributes must load before
 * initViews, which reads the offset.
 */
package com.kwai.player.debuginfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kwai.player.debuginfo.model.DebugInfoModel;
import com.velbeno.ringtone.R;

import java.util.ArrayList;
import java.util.List;

public class KwaiPlayerDebugInfoView extends FrameLayout {

    @BindView(R.id.tv_switch_mode)
    TextView mBtnSwitchMode;

    View rootView;

    /**
     * Top margin in pixels for the toggle button, taken from the layout attribute; 0 leaves the
     * layout's own margin as it is.
     */
    float toggleButtonYOffset;

    /**
     * Static, so the on/off choice is shared by all instances and outlives any one view.
     */
    private static boolean showDebugInfo = true;
    private long animDurationMs = 300;

    private DebugInfoHolder contentHolder;

    private DebugInfoModel infoModel;
    private List<DebugInfoHolder> holders = new ArrayList<>();

    private String extraAppInfo;

    private VodViewHolder vodViewHolder;
    private PlayerStatusViewHolder playerStatusHolder;

    public KwaiPlayerDebugInfoView(@NonNull Context context) {
        this(context, null);
    }

    public KwaiPlayerDebugInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwaiPlayerDebugInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Because this view is passed as root, the layout is attached here and the call returns
        // this view, so rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(tv.danmaku.ijk.media.player.R.layout.kwai_player_debug_info_root, this);

        // Must follow inflation, since the generated binding looks up tv_switch_mode inside this
        // view.
        ButterKnife.bind(this);
        loadStyleAttributes(attrs);

        initViews();

        vodViewHolder = new VodViewHolder(getContext(), rootView, attrs);
        playerStatusHolder = new PlayerStatusViewHolder(getContext(), rootView, attrs);
        refresh();
    }

    private void loadStyleAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                tv.danmaku.ijk.media.player.R.styleable.KwaiPlayerDebugInfoView);
        try {
            // getDimension converts the value to pixels, e.g. 12dp at density 2.0 gives 24.0.
            toggleButtonYOffset = ta.getDimension(tv.danmaku.ijk.media.player.R.styleable.KwaiPlayerDebugInfoView_toggleButtonYOffset, 0);
        } finally {
            ta.recycle();
        }
    }

    private void initViews() {
        // The label names the action a tap would take: off while info is shown, on while it is
        // hidden.
        mBtnSwitchMode.setText(showDebugInfo ? "关" : "开");
        mBtnSwitchMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDebugInfo = !showDebugInfo;
                mBtnSwitchMode.setText(showDebugInfo ? "关" : "开");

                if (contentHolder != null)
                    contentHolder.setPanelVisible(showDebugInfo);
            }
        });
        mBtnSwitchMode.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyDebugInfoToClipboard();
                // Returning true consumes the long press, so the click toggle does not also run.
                return true;
            }
        });

        if (toggleButtonYOffset != 0) {
            FrameLayout.LayoutParams params = (LayoutParams) mBtnSwitchMode.getLayoutParams();
            if (params != null) {
                // Only the top margin changes; the float is truncated, e.g. 24.7 becomes 24.
                params.setMargins(params.leftMargin, (int) toggleButtonYOffset, params.rightMargin, params.bottomMargin);
            }
        }
    }

    private void copyDebugInfoToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Built before the null checks, so the snapshot is computed even when nothing ends up
        // copied.
        ClipData clip = ClipData.newPlainText("", getDebugInfoSnapshot());
        String msg;
        // getSystemService may return null, or there may be no model. Nothing is copied then, but a toast still appears.
        if (clipboard != null && infoModel != null) {
            clipboard.setPrimaryClip(clip);
            msg = "复制debugInfo成功，快发给接锅侠们定位Bug吧~";
        } else {
            msg = "DebugInfo信息为空，复制失败";
        }

        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void refresh() {
        // Does nothing until a content holder has been assigned.
        if (contentHolder != null) {
            contentHolder.refresh();
        }
    }

    public String getDebugInfoSnapshot() {
        if (infoModel != null) {
            // Serializes the model's fields by reflection with indentation; a new Gson is built on
            // each call.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            return gson.toJson(infoModel);
        } else {
            return "N/A";
        }
    }

    public void setExtraAppInfo(String extraAppInfo) {
        this.extraAppInfo = extraAppInfo;
    }
}
