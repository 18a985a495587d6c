/*
 * A follow button for profile pages whose bold label shows the follow action, the followed state,
 * or friendship for mutual follows. The label is chosen by the selected state and the inherited
 * profile relation.
 */
package com.velbeno.ringtone.user;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.solmetix.android.ringtone.R;

public class ProfileUserFollowButton extends UserFollowButton {
    /**
     * Constructors chain down to the four-argument one, filling missing style values with -1.
     */
    public ProfileUserFollowButton(Context context) {
        this(context, null);
    }

    public ProfileUserFollowButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProfileUserFollowButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public ProfileUserFollowButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected final void refreshView() {
        SpannableString sp;
        if (isSelected()) {
            sp = new SpannableString("  " + getResources().getString(R.string.btn_has_followed));
            // When isFan and isFollowing are both true, the friend label replaces the followed
            // one; profile and its relation must be non-null when selected.
            if (profile.relation.isFan && profile.relation.isFollowing) {
                sp = new SpannableString("  " + getResources().getString(R.string.btn_already_friend));
            }
        } else {
            // Only this branch touches the icon, making it visible. The selected branch leaves the
            // icon's visibility as it is and prefixes two spaces to the label.
            getIconView().setVisibility(VISIBLE);
            sp = new SpannableString(getResources().getString(R.string.btn_follow_in_profile));
        }
        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(sp);
    }

}
