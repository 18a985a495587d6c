// Stand-in for the Yoda SDK's page launch description (com.kwai.yoda.model.LaunchModel): the URL
// to open and the page style the caller asks for; travels in an intent extra.
package com.kwai.yoda.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class LaunchModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;
    private String title;
    private String titleColor;
    private String topBarBgColor;
    private String webViewBgColor;
    private String topBarBorderColor;
    private String topBarPosition;
    private String statusBarColorType;
    private String slideBackBehavior;
    private String tag;
    private final HashSet<String> hyIdSet = new HashSet<>();

    private LaunchModel(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public String getTitleColor() { return titleColor; }
    public String getTopBarBgColor() { return topBarBgColor; }
    public String getWebViewBgColor() { return webViewBgColor; }
    public String getTopBarBorderColor() { return topBarBorderColor; }
    public String getTopBarPosition() { return topBarPosition; }
    public String getStatusBarColorType() { return statusBarColorType; }
    public String getSlideBackBehavior() { return slideBackBehavior; }
    public String getTag() { return tag; }
    public Set<String> getHyIdSet() { return hyIdSet; }
    /** The load progress bar shows unless a caller turns it off; its colour is the SDK's own. */
    public boolean isEnableProgress() { return true; }
    public String getProgressBarColor() { return null; }
    /** The status bar and the title bar take the top bar colour, white when none was set. */
    public String getStatusBarBgColor() { return topBarBgColor == null ? "#FFFFFF" : topBarBgColor; }
    public String getTitleBarBgColor() { return getStatusBarBgColor(); }

    public static class Builder {
        private final LaunchModel model;

        public Builder(String url) {
            model = new LaunchModel(url);
        }

        public Builder setTitle(String title) {
            model.title = title;
            return this;
        }

        public Builder setTitleColor(String color) {
            model.titleColor = color;
            return this;
        }

        public Builder setToolbarColor(String color) {
            model.topBarBgColor = color;
            return this;
        }

        public Builder setBackgroundColor(String color) {
            model.webViewBgColor = color;
            return this;
        }

        public Builder setTag(String tag) {
            model.tag = tag;
            return this;
        }

        public LaunchModel build() {
            return model;
        }
    }
}
