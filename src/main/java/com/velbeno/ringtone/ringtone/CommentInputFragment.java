/*
 * Floating comment editor that sits above the soft keyboard. onCreateContentView inflates the
 * layout, binds the views, and applies the hint, initial text, length cap and line cap from
 * Arguments. A text watcher then forwards each edit to the listener and keeps the send button's
 * selected state in sync. Tapping send passes non-blank text to the listener and clears the
 * editor. The listener is set through setListener and may be null.
 */
package com.velbeno.ringtone.ringtone;

import android.os.Bundle;
import android.support.v4.app.FloatWithKeyboardFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.widget.BackPressedEditText;

public class CommentInputFragment extends FloatWithKeyboardFragment {

    View contentView;

    @BindView(R.id.editor)
    BackPressedEditText mEditor;

    @BindView(R.id.iv_comment_send)
    TextView mSendBtn;

    CommentListener listener;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.comment_editor, container, false);
        ButterKnife.bind(this, contentView);

        // mArgs must be a CommentInputFragment.Arguments, or these casts throw.
        String hintText = ((Arguments) mArgs).mHintText;
        String text = ((Arguments) mArgs).mText;
        int maxLength = ((Arguments) mArgs).mMaxLength;
        int maxLines = ((Arguments) mArgs).mMaxLines;
        // Zero means "not set": an unset length becomes 100 characters and unset lines become 5.
        // Negative values pass through unchanged.
        if (maxLength == 0) {
            maxLength = 100;
        }
        if (maxLines == 0) {
            maxLines = 5;
        }

        mEditor.setHint(hintText);
        mEditor.setText(text);
        mEditor.setMaxLines(maxLines);
        // Replaces any existing filters with this single length cap, so typed or pasted text
        // beyond maxLength is cut off.
        mEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The initial text is set before the watcher is attached, so the button state is synced
        // directly here and the listener is not notified of it.
        updateSendState(text);

        // Back pressed inside the editor dismisses the whole fragment.
        mEditor.setOnBackPressedListener(this::dismiss);

        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (listener != null) {
                    // The listener sees every change, including the clear that follows a send.
                    listener.onTextChanged2(s == null ? "" : text);
                }
                updateSendState(text);
            }
        });

        return contentView;
    }

    /**
     * Selected means there is something to send. Whitespace-only text such as "  " still counts as
     * non-empty here, so the button turns selected.
     */
    private void updateSendState(String text) {
        if (TextUtils.isEmpty(text)) {
            mSendBtn.setSelected(false);
        } else {
            mSendBtn.setSelected(true);
        }
    }

    /**
     * Text that is only whitespace, such as "  ", is not sent but is still cleared. Clearing fires
     * the watcher, which reports "" to the listener and deselects the button.
     */
    @OnClick(R.id.iv_comment_send)
    void sendComment() {
        Editable editable = mEditor.getText();
        if (editable == null) return;
        String text = editable.toString();
        if (!TextUtils.isEmpty(text)) {
            CommentListener l = getListener();
            if (l != null) {
                if (text.trim().length() > 0) {
                    l.onSend(text);
                }
            }
            mEditor.setText("");
        }
    }

    @Override
    protected View getEditor() {
        return mEditor;
    }

    public CommentListener getListener() {
        return listener;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * Receives sent comments and every text change; implemented by whoever calls setListener.
     */
    public interface CommentListener {
        void onSend(String comment);

        void onTextChanged2(String text);
    }

    /**
     * Fluent builder for the editor's settings; each setter returns this so calls can be chained,
     * and an int left unset stays 0, which picks the default.
     */
    public static class Arguments extends FloatWithKeyboardFragment.Arguments {
        String mHintText;
        String mText;
        int mMaxLength;
        int mMaxLines;

        public Arguments setHintText(String hintText) {
            mHintText = hintText;
            return this;
        }

        public Arguments setText(String text) {
            mText = text;
            return this;
        }

        public Arguments setMaxLength(int maxLength) {
            mMaxLength = maxLength;
            return this;
        }

        public Arguments setMaxLines(int maxLines) {
            mMaxLines = maxLines;
            return this;
        }
    }
}
