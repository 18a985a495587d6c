// Stand-in for the Yoda web container SDK: builds title bar items (title text, icon, image from a
// URL, text button).
package com.kwai.yoda.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class YodaWebTitleBar {
    private YodaWebTitleBar() {
    }

    public static class TitleViewBuilder {
        private final Context mContext;
        private String mImageUrl;
        private String mSelectedImageUrl;
        private int mIconRes;
        private String mText;

        public TitleViewBuilder(Context context) {
            mContext = context;
        }

        public TitleViewBuilder setImageUrl(String url) {
            mImageUrl = url;
            return this;
        }

        public TitleViewBuilder setSelectedImageUrl(String url) {
            mSelectedImageUrl = url;
            return this;
        }

        public TitleViewBuilder setIconRes(int iconRes) {
            mIconRes = iconRes;
            return this;
        }

        public TitleViewBuilder setText(String text) {
            mText = text;
            return this;
        }

        public TextView buildTitle() {
            TextView title = buildTextButton();
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            return title;
        }

        public TextView buildTextButton() {
            TextView text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            text.setText(mText);
            text.setPadding(padding(), 0, padding(), 0);
            return text;
        }

        public View buildIconButton() {
            ImageView icon = new ImageView(mContext);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setImageResource(mIconRes);
            icon.setPadding(padding(), 0, padding(), 0);
            return icon;
        }

        public View buildImageButton() {
            SimpleDraweeView image = new SimpleDraweeView(mContext);
            image.setImageURI(Uri.parse(image.isSelected() && mSelectedImageUrl != null ? mSelectedImageUrl : mImageUrl));
            image.setPadding(padding(), 0, padding(), 0);
            return image;
        }

        private int padding() {
            return (int) (12 * mContext.getResources().getDisplayMetrics().density);
        }
    }
}
