/*
 * Carries out title bar requests that arrive as JSON strings. These cover title text and color,
 * buttons, visibility, background, bottom border and the web view's vertical offset. A button view
 * is built from its view type and stored in the title bar under its position id. Clicking a button
 * that has a role notifies the bridge and dispatches a "top-bar-button-click" web event. Color
 * values of "default" fall back to the web view's launch model. A "fixed" layout pulls the web
 * view up by the measured title bar height once layout has run.
 */
package com.kwai.yoda.ui;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.yoda.R;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.event.WebEventDispatcher;
import com.kwai.yoda.interfaces.BridgeHelper;
import com.kwai.yoda.interfaces.TitleBarHandler;
import com.kwai.yoda.models.ButtonParams;
import com.kwai.yoda.models.PageStyleParams;
import com.kwai.yoda.models.TitleButtonClickParams;
import com.kwai.yoda.util.ColorValueChecker;
import com.kwai.yoda.util.JsonUtil;
import com.kwai.yoda.view.YodaTitleBar;
import com.kwai.yoda.view.YodaWebTitleBar;

import java.util.Locale;

public class TitleBarController implements TitleBarHandler {

    private View rootView;
    private YodaBaseWebView webView;
    private YodaTitleBar titleBar;
    private View borderBottomLine;

    public TitleBarController(View rootView, YodaBaseWebView webView) {
        this.rootView = rootView;
        this.titleBar = (YodaTitleBar) rootView.findViewById(R.id.titleBar);
        this.borderBottomLine = rootView.findViewById(R.id.borderBottomLine);
        // Methods that also take a web view argument use that argument only for click callbacks.
        // Default colors and layout changes always go through this field.
        this.webView = webView;
    }

    @Override
    public View getTitleBarView() {
        return rootView;
    }

    @Override
    public void setTitle(String params, YodaBaseWebView webView) {
        ButtonParams buttonParams = new Gson().fromJson(params, ButtonParams.class);
        // The title view is looked up by the CENTER position id. The first call builds one and
        // gives it that id, so later calls find it and restyle it instead of adding another.
        TextView titleBarTextView = (TextView) titleBar.findViewById(ButtonParams.PositionId.CENTER.mPositionId);

        if (titleBarTextView == null) {
            titleBarTextView = new YodaWebTitleBar.TitleViewBuilder(titleBar.getContext()).buildTitle();
            applyTitleStyle(titleBarTextView, buttonParams);
            titleBarTextView.setId(ButtonParams.PositionId.CENTER.mPositionId);
            titleBar.setPageTitle(titleBarTextView);
        } else {
            applyTitleStyle(titleBarTextView, buttonParams);
        }
    }

    private void applyTitleStyle(TextView titleBarTextView, ButtonParams buttonParams) {
        // Empty fields leave the current text or color unchanged, so a request can update only the
        // title or only the color.
        if (!StringUtils.isEmpty(buttonParams.mTitle)) {
            titleBarTextView.setText(buttonParams.mTitle);
        }
        if (!StringUtils.isEmpty(buttonParams.mTextColor)) {
            if (StringUtils.equals(buttonParams.mTextColor, "default")) {
                // The launch model's title color is applied only if it passes ColorValueChecker.
                // An invalid default leaves the color as it was.
                if (ColorValueChecker.isValidColor(webView.getLaunchModel().getTitleColor())) {
                    titleBarTextView.setTextColor(Color.parseColor(webView.getLaunchModel().getTitleColor()));
                }
            } else if (ColorValueChecker.isValidColor(buttonParams.mTextColor)) {
                titleBarTextView.setTextColor(Color.parseColor(buttonParams.mTextColor));
            }
        }
    }

    @Override
    public void addButton(String params, YodaBaseWebView webView) {
        ButtonParams buttonParams = new Gson().fromJson(params, ButtonParams.class);
        // Any exception while building or binding is caught and printed, so a malformed button
        // cannot break the bridge call. An unknown icon name, for example, makes Icon.valueOf
        // throw, and that button is not added.
        try {
            View buttonView = createButtonView(buttonParams);
            titleBar.addButton(buttonParams.mButtonId, buttonView);
            bindButtonClick(buttonView, buttonParams, webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeButton(String params, YodaBaseWebView webView) {
        ButtonParams buttonParams = new Gson().fromJson(params, ButtonParams.class);
        // Only the position id is read. The view registered under that id is the one removed.
        titleBar.removeButton(titleBar.findViewById(buttonParams.mButtonId.mPositionId));
    }

    private void bindButtonClick(View buttonView, ButtonParams buttonParams, YodaBaseWebView webView) {
        if (buttonView != null) {
            // Without a role, any earlier listener is cleared, so the button does nothing when
            // tapped.
            if (StringUtils.isEmpty(buttonParams.mRole)) {
                buttonView.setOnClickListener(null);
            } else {
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection is toggled first, so handlers see the new state. The bridge
                        // then gets the full params, and the event gets a reduced payload. An
                        // empty page action is reported as behavior "none".
                        v.setSelected(!v.isSelected());
                        BridgeHelper.onTitleButtonClick(webView, JsonUtil.toJson(buttonParams));
                        TitleButtonClickParams titleButtonClickParams = new TitleButtonClickParams();
                        titleButtonClickParams.mId = buttonParams.mButtonId.mValue;
                        titleButtonClickParams.mViewType = buttonParams.mViewType;
                        titleButtonClickParams.mRole = buttonParams.mRole;
                        titleButtonClickParams.mBehavior = StringUtils.defaultIfEmpty(buttonParams.mPageAction, "none");
                        WebEventDispatcher.get().dispatchEvent(webView, "top-bar-button-click", JsonUtil.toJson(titleButtonClickParams));
                    }
                });
            }
        }
    }

    private View createButtonView(ButtonParams buttonParams) throws Exception {
        View image = null;
        switch (buttonParams.mViewType) {
            case "imageView":
                // An https URL becomes an image button that uses the same URL for its normal and
                // selected states. Any other value is upper-cased with Locale.US, so the enum name
                // does not depend on the device locale.
                if (StringUtils.equals(Uri.parse(buttonParams.mImage).getScheme(), "https")) {
                    image = new YodaWebTitleBar.TitleViewBuilder(titleBar.getContext()).setImageUrl(buttonParams.mImage).setSelectedImageUrl(buttonParams.mImage).buildImageButton();
                } else {
                    // Built-in icon named by the image value
                    image = new YodaWebTitleBar.TitleViewBuilder(titleBar.getContext()).setIconRes(ButtonParams.Icon.valueOf(buttonParams.mImage.toUpperCase(Locale.US)).mIconId).buildIconButton();
                }
                break;
            case "textView":
                image = new YodaWebTitleBar.TitleViewBuilder(titleBar.getContext()).setText(buttonParams.mText).buildTextButton();
                break;
            // Other view types yield null, which is then handed to the title bar as the button
            // view.
            default:
                break;
        }
        return image;
    }

    @Override
    public void setTitleBarStyle(String jsonStr) {
        PageStyleParams pageStyleParams = JsonUtil.fromJson(jsonStr, PageStyleParams.class);
        // Here position controls only title bar visibility. setPageLayout uses the same field to
        // move the web view instead.
        applyTitleBarVisibility(pageStyleParams.mPosition);
        applyTitleBarBackground(pageStyleParams.mBackgroundColor);
        applyBorderLineColor(pageStyleParams.mBorderBottomColor);
    }

    @Override
    public void setPageLayout(String jsonStr) {
        PageStyleParams pageStyleParams = new Gson().fromJson(jsonStr, PageStyleParams.class);
        applyTitleBarLayout(pageStyleParams.mPosition);
        // The unchanged JSON is forwarded to both bridge syncs after the layout is applied.
        BridgeHelper.syncTitleBarStyle(webView, jsonStr);
        BridgeHelper.syncPageStyle(webView, jsonStr);
    }

    private void applyTitleBarVisibility(String titleBarPosition) {
        if (StringUtils.isEmpty(titleBarPosition)) {
            return;
        }
        switch (titleBarPosition) {
            // "fixed" and "none" both hide the whole title bar root. Empty or unknown positions
            // leave visibility unchanged.
            case "fixed":
            case "none":
                rootView.setVisibility(View.GONE);
                break;
            case "default":
                rootView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void applyTitleBarLayout(String layoutType) {
        if (StringUtils.isEmpty(layoutType)) {
            return;
        }
        // The web view's layout params must be RelativeLayout.LayoutParams, or the casts below
        // throw ClassCastException. "none" and unknown values leave the margin alone.
        switch (layoutType) {
            case "fixed":
                moveContentUnderTitleBar();
                break;
            case "default":
                resetContentPosition();
                break;
            case "none":
            default:
                break;
        }
    }

    private void resetContentPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        params.topMargin = 0;
        webView.setLayoutParams(params);
    }

    private void moveContentUnderTitleBar() {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        // Wait until the title bar is measured, then pull the web view up by its height
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The margin is set only while it is 0, so repeated "fixed" calls do not stack.
                // For a 144 px title bar the margin becomes -144, and a second call sees -144 and
                // keeps it. resetContentPosition restores 0.
                if (params.topMargin == 0) {
                    params.topMargin = -rootView.getMeasuredHeight();
                }
                webView.setLayoutParams(params);
            }
        });
    }

    private void applyTitleBarBackground(String bgColor) {
        if (StringUtils.isEmpty(bgColor)) {
            return;
        }
        if (StringUtils.equals(bgColor, "default")) {
            // "default" parses the launch model's title bar color directly. Other values are
            // applied only if they pass ColorValueChecker.
            titleBar.setBackgroundColor(Color.parseColor(webView.getLaunchModel().getTitleBarBgColor()));
        } else if (ColorValueChecker.isValidColor(bgColor)) {
            titleBar.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    private void applyBorderLineColor(String borderColor) {
        if (StringUtils.isEmpty(borderColor)) {
            return;
        }
        // "transparent" and "default" both hide the line. Any other value shows it, but the line
        // is recolored only for a valid color, so an invalid value reveals it in its previous
        // color.
        if (StringUtils.equals(borderColor, "transparent") || StringUtils.equals(borderColor, "default")) {
            borderBottomLine.setVisibility(View.GONE);
        } else {
            borderBottomLine.setVisibility(View.VISIBLE);
            if (ColorValueChecker.isValidColor(borderColor)) {
                borderBottomLine.setBackgroundColor(Color.parseColor(borderColor));
            }
        }
    }
}
