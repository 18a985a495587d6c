/*
 * Edit text that reports the Back key to a listener before the input method handles it, so a
 * screen can react to Back while the soft keyboard is open.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public final class BackPressedEditText extends AppCompatEditText {
    /**
     * Null by default; while it is null, Back keeps its normal behavior.
     */
    private OnBackPressedListener backPressedListener;

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public BackPressedEditText(Context context) {
        super(context);
    }

    public BackPressedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Fires once per press, on the up event; the down event is consumed too. Without a
        // listener the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressedListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                backPressedListener.onBackPressed();
            }
            return true;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Replaces any earlier listener; passing null restores the default Back handling.
     */
    public final void setOnBackPressedListener(OnBackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }
}
