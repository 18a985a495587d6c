package com.velbeno.ringtone.user;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class IconOnlyUserFollowButton extends UserFollowButton{
    public IconOnlyUserFollowButton(Context context) {
        this(context, null);
    }

    public IconOnlyUserFollowButton(Context context, @Nullable AttributeSet attrs) {
        // -1 is used as the default style attribute and resource, and all constructors end in the
        // four-argument super call.
        this(context, attrs, -1);
    }

    public IconOnlyUserFollowButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public IconOnlyUserFollowButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Hides the text once the view is inflated, so only the icon shows.
        getTextView().setVisibility(GONE);
    }

    @Override
    protected void refreshView() {
        getTextView().setVisibility(GONE);
    }
}
