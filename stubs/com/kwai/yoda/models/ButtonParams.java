// Stand-in for the Yoda web container SDK: a title bar item as the page sets it (position, image
// or text view, built-in icon or https image, role and the page action a click runs).
package com.kwai.yoda.models;

import com.google.gson.annotations.SerializedName;
import com.kwai.yoda.R;

public class ButtonParams {
    @SerializedName("buttonId")
    public PositionId mButtonId;
    @SerializedName("viewType")
    public String mViewType;
    @SerializedName("image")
    public String mImage;
    @SerializedName("text")
    public String mText;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("textColor")
    public String mTextColor;
    @SerializedName("backgroundColor")
    public String mBackgroundColor;
    @SerializedName("role")
    public String mRole;
    @SerializedName("pageAction")
    public String mPageAction;

    /** Title bar positions; mPositionId is the view id the item gets. */
    public enum PositionId {
        @SerializedName("left1") LEFT1("left1", 0x7e000001),
        @SerializedName("left2") LEFT2("left2", 0x7e000002),
        @SerializedName("center") CENTER("center", 0x7e000003),
        @SerializedName("right1") RIGHT1("right1", 0x7e000004),
        @SerializedName("right2") RIGHT2("right2", 0x7e000005);

        public final String mValue;
        public final int mPositionId;

        PositionId(String value, int positionId) {
            mValue = value;
            mPositionId = positionId;
        }
    }

    /** Built-in icons a page names instead of an image URL. */
    public enum Icon {
        BACK("back", R.drawable.nav_btn_back_button),
        CLOSE("close", R.drawable.nav_btn_close_black),
        SHARE("share", R.drawable.nav_btn_share_button);

        public final String mValue;
        public final int mIconId;

        Icon(String value, int iconId) {
            mValue = value;
            mIconId = iconId;
        }
    }
}
