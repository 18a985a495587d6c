/*
 * Binds CommentInputFragment's views. The constructor looks up the editor and send view in the
 * source view, assigns them to the fragment's fields, and attaches a debouncing click listener
 * that calls sendComment. unbind reverses all of this.
 */
package com.velbeno.ringtone.ringtone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.ringtone.R;
import com.velbeno.ringtone.widget.BackPressedEditText;

public class CommentInputFragment_ViewBinding implements Unbinder {
  private CommentInputFragment target;

  /**
   * Kept so unbind can detach the click listener from the send view.
   */
  private View view2131296971;

  @UiThread
  public CommentInputFragment_ViewBinding(final CommentInputFragment target, View source) {
    this.target = target;

    View view;
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'mEditor'", BackPressedEditText.class);
    // Throws when the view is missing; the message names the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_comment_send, "field 'mSendBtn' and method 'sendComment'");
    target.mSendBtn = Utils.castView(view, R.id.iv_comment_send, "field 'mSendBtn'", TextView.class);
    view2131296971 = view;
    // The debouncing listener drops clicks that arrive before the previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendComment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentInputFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditor = null;
    target.mSendBtn = null;

    view2131296971.setOnClickListener(null);
    view2131296971 = null;
  }
}
