/*
 * Applies status bar style requests sent as JSON to a colored status bar view and to the activity
 * window. Each request sets background, then text color, then position. The web view's runtime
 * state remembers the last position and text color. Text color is checked against the remembered
 * position, and it is re-applied when the window leaves fullscreen. A value of "default" falls
 * back to the web view's launch model.
 */
package com.kwai.yoda.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.kwai.yoda.R;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.helper.WindowHelper;
import com.kwai.yoda.interfaces.StatusBarHandler;
import com.kwai.yoda.models.StatusBarParams;
import com.kwai.yoda.util.ColorValueChecker;
import com.kwai.yoda.util.JsonUtil;
import com.kwai.yoda.util.StatusBarUtil;

public class StatusBarController implements StatusBarHandler {
    private Activity activity;
    private View statusBarView;
    private YodaBaseWebView webView;

    public StatusBarController(Activity activity, View statusBarView) {
        this.activity = activity;
        this.statusBarView = statusBarView;
        // The activity's own layout must contain the yoda_web_view id, because every method reads
        // runtime state and the launch model through this web view.
        webView = (YodaBaseWebView) activity.findViewById(R.id.yoda_web_view);

    }

    @Override
    public void setStatusBarStyle(String jsonStr) {
        StatusBarParams params = JsonUtil.fromJson(jsonStr, StatusBarParams.class);
        // Position goes last, so the text color step still sees the previously stored position. A
        // request that switches from "none" to "fixed" therefore only records the color, and
        // applyFullscreenFlags applies it once position runs.
        applyStatusBarBackground(params.mBackgroundColor);
        applyStatusBarTextColor(params.mTextColor);
        applyStatusBarPosition(params.mPosition);
    }

    private void applyStatusBarTextColor(String textColor) {
        // A null runtime state counts as "not hidden", so the color is applied directly. Empty
        // values fall to the else branch and change nothing.
        if (!TextUtils.isEmpty(textColor) && (webView.getRunTimeState() == null || !TextUtils.equals(webView.getRunTimeState().getStatusBarPosition(), "none"))) {
            switch (textColor) {
                case "light":
                    if (webView.getRunTimeState() != null) {
                        webView.getRunTimeState().setStatusBarTextColor("light");
                    }
                    StatusBarUtil.setDarkText(activity, false);
                    break;
                case "dark":
                    if (webView.getRunTimeState() != null) {
                        webView.getRunTimeState().setStatusBarTextColor("dark");
                    }
                    StatusBarUtil.setDarkText(activity, true);
                    break;
                // "default" resolves to the launch model's color type and recurses once. If the
                // launch model type is "dark", the recursive call takes the "dark" branch and
                // stores it. A launch type that is itself "default" is skipped, because recursing
                // on it would never end.
                case "default":
                    if (webView.getLaunchModel() != null) {
                        String defaultTextColor = webView.getLaunchModel().getStatusBarColorType();
                        if (!TextUtils.equals(defaultTextColor, "default")) {
                            applyStatusBarTextColor(defaultTextColor);
                        }
                    }
                    break;
                // Unknown color names are ignored and are not stored.
                default:
                    break;
            }
        } else if (("light".equals(textColor) || "dark".equals(textColor)) && webView.getRunTimeState() != null) {
            // Status bar is hidden: only remember the color for later
            webView.getRunTimeState().setStatusBarTextColor(textColor);
        }
    }

    private void applyStatusBarPosition(String position) {
        if (!TextUtils.isEmpty(position)) {
            // The position is stored before the switch, so even an unrecognized value is
            // remembered and will block text color updates only if it equals "none".
            if (webView.getRunTimeState() != null) {
                webView.getRunTimeState().setStatusBarPosition(position);
            }
            switch (position) {
                // "fixed" and "default" both leave fullscreen. They differ only in whether the
                // colored status bar view stays visible.
                case "fixed":
                    applyFullscreenFlags();
                    statusBarView.setVisibility(View.GONE);
                    WindowHelper.setFullscreen(activity.getWindow(), false);
                    break;
                case "default":
                    applyFullscreenFlags();
                    statusBarView.setVisibility(View.VISIBLE);
                    WindowHelper.setFullscreen(activity.getWindow(), false);
                    break;
                // "none" switches the window to fullscreen but does not touch the system UI flags
                // set in applyFullscreenFlags.
                case "none":
                    WindowHelper.setFullscreen(activity.getWindow(), true);
                    statusBarView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    private void applyStatusBarBackground(String backgroundColor) {
        // "default" uses the launch model's background color when a launch model exists. Any other
        // value must be non-empty and pass ColorValueChecker before it is parsed. Otherwise the
        // current background stays.
        if (TextUtils.equals(backgroundColor, "default")) {
            if (webView.getLaunchModel() != null) {
                statusBarView.setBackgroundColor(Color.parseColor(webView.getLaunchModel().getStatusBarBgColor()));
            }
        } else {
            if (!TextUtils.isEmpty(backgroundColor) && ColorValueChecker.isValidColor(backgroundColor)) {
                statusBarView.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        }
    }

    // Leaves fullscreen mode and re-applies the remembered text color
    private void applyFullscreenFlags() {
        // The exact equality means this runs only when FULLSCREEN is the single flag set. The new
        // flag set replaces the old one wholesale, which is why the remembered text color is
        // applied again afterwards.
        if (activity.getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_FULLSCREEN) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (webView.getRunTimeState() != null) {
                applyStatusBarTextColor(webView.getRunTimeState().getStatusBarTextColor());
            }
        }
    }
}
