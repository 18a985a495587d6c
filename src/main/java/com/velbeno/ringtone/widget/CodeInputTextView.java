/*
 * Edit text for entering a code digit by digit, sending input to an OnKeyEventListener instead of
 * into its own text. onCreateInputConnection wraps the input method's connection in
 * KeyInputConnection. Its overrides report digit key presses, single-character backspaces and
 * committed text to the listener without passing them on to the editor. A listener must be set
 * before the keyboard sends input, since each of these overrides calls it.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class CodeInputTextView extends AppCompatEditText {
    private String tag = "InputTextView";

    public CodeInputTextView(Context context) {
        this(context, null);
    }

    public CodeInputTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeInputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnKeyEventListener {
        void onDelete();
        void onKeyInput(String key);
    }

    private OnKeyEventListener keyEventListener;

    public void setOnKeyEventListener(OnKeyEventListener listener) {
        keyEventListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new KeyInputConnection(super.onCreateInputConnection(outAttrs));
    }

    public final class KeyInputConnection extends InputConnectionWrapper {
        public KeyInputConnection(InputConnection target) {
            super(target, true);
        }

        /**
         * Only down events are reported, and no key event reaches the wrapped connection;
         * returning false tells the caller the key was not handled. Digits are mapped from their
         * key code, where KEYCODE_0 is 7: KEYCODE_5 (12) becomes "5".
         */
        @Override
        public final boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    keyEventListener.onDelete();
                } else if (event.getKeyCode() >= KeyEvent.KEYCODE_0
                        && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
                    keyEventListener.onKeyInput((event.getKeyCode() - 7) + "");
                }
            }
            return false;
        }

        /**
         * A one-character backspace is turned into a DEL key event so the listener receives
         * onDelete. Because sendKeyEvent returns false, the && stops after the down event. Other
         * deletions go to the wrapped connection.
         */
        @Override
        public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        }

        /**
         * Committed text, such as a digit typed on a soft keyboard, is passed to the listener as a
         * string and is not inserted into the field here.
         */
        @Override
        public final boolean commitText(CharSequence text, int newCursorPosition) {
            keyEventListener.onKeyInput(String.valueOf(text));
            return false;
        }
    }
}
