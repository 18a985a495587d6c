/*
 * EditText that opens the soft keyboard itself on tap and reports keyboard opening and closing to
 * a SoftInputListener. The constructor turns off showing on focus. onTouchEvent and performClick
 * call showSoftInput with a receiver, and the Done action and hideSoftInput hide the keyboard with
 * another. The receivers deliver result codes on the main looper to handleInputOpened and
 * handleInputClosed, which pass them to the listener. onLayout then reads the keyboard height
 * through a hidden InputMethodManager method to spot a keyboard closed by other means and to send
 * one follow-up open notice.
 */
package com.lsjwzh.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class KeyboardAwareEditText extends AppCompatEditText {
    private SoftInputListener listener;
    /**
     * Set by handleInputOpened and cleared by handleInputClosed; onLayout checks the keyboard only
     * while it is true.
     */
    private boolean keyboardShown;
    /**
     * False after each open report until onLayout has sent its follow-up open notice.
     */
    private boolean keyboardNotified;

    public KeyboardAwareEditText(Context context) {
        this(context, null);
    }

    public KeyboardAwareEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public KeyboardAwareEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Focus alone does not raise the keyboard; only the tap and click paths below show it.
        setShowSoftInputOnFocus(false);
        setFocusableInTouchMode(true);
    }

    // Reads the visible soft input height through a hidden InputMethodManager method; -1 on failure.
    private static int getKeyboardHeight(InputMethodManager inputMethodManager) {
        try {
            // getDeclaredMethod looks only at methods declared by the runtime class itself, not
            // inherited ones.
            Method method = inputMethodManager.getClass().getDeclaredMethod("getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            Integer height = (Integer) method.invoke(inputMethodManager);
            return height == null ? -1 : height;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public SoftInputListener getSoftInputListener() {
        return this.listener;
    }

    public void setSoftInputListener(SoftInputListener softInputListener) {
        this.listener = softInputListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While keyboardShown, a height of 0 reports a close with -1. Any other value, including
        // -1 from a failed lookup, counts as open and sends one notice with -2 after each open
        // report.
        super.onLayout(changed, l, t, r, b);
        if (this.keyboardShown) {
            if (getKeyboardHeight(getInputMethodManager()) == 0) {
                this.handleInputClosed(-1);
            } else if (!this.keyboardNotified) {
                this.handleInputOpened(-2);
                this.keyboardNotified = true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Default touch handling runs first. On ACTION_UP an unfocused view requests focus before
        // the keyboard check.
        boolean result = super.onTouchEvent(event);
        boolean actionUp = event.getAction() == MotionEvent.ACTION_UP;
        if (actionUp && !this.isFocused()) {
            this.requestFocus();
        }

        if (actionUp && this.isFocused()) {
            // For editable or selectable text the up event is consumed whatever super returned.
            // The keyboard is requested only when the text is editable.
            if (this.isEditable() || this.isTextSelectable()) {
                InputMethodManager mgr = getInputMethodManager();
                this.notifyViewClicked(mgr);
                if (this.isEditable() && mgr != null) {
                    mgr.showSoftInput(this, 0, new InputOpenResultReceiver(this));
                }

                return true;
            }
        }

        return result;
    }

    @Override
    public boolean performClick() {
        // The keyboard is requested only if the view already has focus, the text is Spannable with
        // a layout, and it is not selectable; showSoftInput's result is OR-ed into the return
        // value.
        boolean result = super.performClick();
        if (this.getMovementMethod() != null || this.onCheckIsTextEditor()) {
            boolean isEditText = this.getText() != null && this.getText() instanceof Spannable && this
                    .getLayout() != null;
            if (isEditText) {
                if (this.isEditable() || this.isTextSelectable()) {
                    if (this.isFocused()) {
                        InputMethodManager mgr = getInputMethodManager();
                        this.notifyViewClicked(mgr);
                        if (!this.isTextSelectable() && mgr != null) {
                            result |= mgr.showSoftInput(this, 0, new InputOpenResultReceiver(this));
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // 6 is EditorInfo.IME_ACTION_DONE. Done hides the keyboard and skips default handling only
        // when this view is the active input target; otherwise it falls through.
        if (actionCode == 6) {
            InputMethodManager mgr = getInputMethodManager();
            if (mgr != null && mgr.isActive(this)) {
                mgr.hideSoftInputFromWindow(this.getWindowToken(), 0, new InputCloseResultReceiver
                        (this));
                return;
            }
        }

        super.onEditorAction(actionCode);
    }

    /**
     * Returns hideSoftInputFromWindow's result; the close reaches the listener later through the
     * receiver. Unlike the other paths, the service is not null-checked.
     */
    public final boolean hideSoftInput() {
        return getInputMethodManager().hideSoftInputFromWindow(this.getWindowToken(), 0, new
                InputCloseResultReceiver(this));
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private boolean isEditable() {
        // Needs text present, the view acting as a text editor, and the view enabled.
        return this.getText() != null && this.onCheckIsTextEditor() && this.isEnabled();
    }

    private void notifyViewClicked(InputMethodManager mgr) {
        if (mgr != null) {
            mgr.viewClicked(this);
        }

    }

    /**
     * Clearing keyboardNotified lets the next layout with a non-zero height send one more open
     * notice.
     */
    protected final void handleInputOpened(int height) {
        this.keyboardShown = true;
        this.keyboardNotified = false;
        if (this.listener != null) {
            this.listener.onSoftInputOpened(height);
        }

    }

    /**
     * keyboardNotified is left as it is; the next open report resets it.
     */
    protected final void handleInputClosed(int height) {
        this.keyboardShown = false;
        if (this.listener != null) {
            this.listener.onSoftInputClosed(height);
        }

    }

    /**
     * Holds the view weakly, so a pending result does not keep the view alive; if the view has
     * been collected, the result is dropped. The main-looper Handler runs onReceiveResult on the
     * UI thread.
     */
    private static class InputCloseResultReceiver extends ResultReceiver {
        WeakReference<KeyboardAwareEditText> textRef;

        public InputCloseResultReceiver(@NonNull KeyboardAwareEditText keyboardAwareEditText) {
            super(new Handler(Looper.getMainLooper()));
            this.textRef = new WeakReference<>(keyboardAwareEditText);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            KeyboardAwareEditText keyboardAwareEditText = this.textRef.get();
            if (keyboardAwareEditText != null) {
                // The InputMethodManager result code is passed on in the height argument.
                keyboardAwareEditText.handleInputClosed(resultCode);
            }

        }
    }

    /**
     * Works like InputCloseResultReceiver but forwards the result code to handleInputOpened.
     */
    private static class InputOpenResultReceiver extends ResultReceiver {
        WeakReference<KeyboardAwareEditText> textRef;

        public InputOpenResultReceiver(@NonNull KeyboardAwareEditText keyboardAwareEditText) {
            super(new Handler(Looper.getMainLooper()));
            this.textRef = new WeakReference<>(keyboardAwareEditText);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            KeyboardAwareEditText keyboardAwareEditText = this.textRef.get();
            if (keyboardAwareEditText != null) {
                keyboardAwareEditText.handleInputOpened(resultCode);
            }

        }
    }

    /**
     * Gets the values passed to the handlers: a result code from the receivers, -2 for onLayout's
     * follow-up open notice, or -1 for a close found in onLayout.
     */
    public interface SoftInputListener {
        void onSoftInputOpened(int softInputHeight);

        void onSoftInputClosed(int softInputHeight);
    }
}
