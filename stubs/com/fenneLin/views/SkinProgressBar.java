// Stand-in for the YM novel-reader SDK's page-load bar (the SDK is not served and this class is
// missing from the vendored source): written from the calls in com.fenneLin.activityComm.WebViewFragment.
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.fenneLin.utils.CommonUtils;

/** A horizontal progress bar whose bar takes the skin colour. */
public class SkinProgressBar extends ProgressBar {
    public SkinProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    @SuppressWarnings("deprecation")
    public void setProgressDrawableEx(Drawable progress, int color, Drawable background) {
        setProgressDrawable(CommonUtils.getDrawable(progress, color));
        setBackgroundDrawable(background);
    }
}
