/*
 * A follow button for feed items that is shown only while the user is not yet followed, judged by
 * the view's selected state. refreshView maps that state to visibility and label.
 */
package com.velbeno.ringtone.user;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.solmetix.android.ringtone.R;

public class FeedItemUserFollowButton extends UserFollowButton {
    public FeedItemUserFollowButton(Context context) {
        super(context);
    }

    public FeedItemUserFollowButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedItemUserFollowButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FeedItemUserFollowButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected final void refreshView() {
        // When selected, the button is GONE but still gets the followed text; otherwise it is
        // shown with the follow label.
        if (isSelected()) {
            setVisibility(View.GONE);
            setText(getResources().getString(R.string.btn_has_followed));
        } else {
            setVisibility(View.VISIBLE);
            setText(getResources().getString(R.string.btn_follow_in_profile));
        }
    }
}
