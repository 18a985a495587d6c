/*
 * Shows a fragment-hosted alert dialog that reads its title, message, button texts, colours,
 * listeners and behaviour flags from public fields while the dialog and its views are created, so
 * those fields must be set before the fragment is shown. onCreateDialog applies the cancel flag
 * and theme. onActivityCreated sizes the window and picks its animation. onViewCreated binds the
 * views, hides any part with empty text and falls back to design colours for the buttons. Dismiss
 * and cancel events go to optional listeners after the base class handles them, and the message
 * shows at most eight lines and scrolls past that.
 */
package com.velbeno.gifshow.design.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.BaseDialogFragment;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmetix.android.ringtone.R;
import com.velbeno.gifshow.design.DesignContext;
import com.velbeno.gifshow.design.util.ColorStates;
import com.velbeno.utility.Log;

public final class DesignAlertDialog extends BaseDialogFragment {

  @BindView(R.id.titleView)           TextView mTitleView;
  @BindView(R.id.messageView)           TextView mMessageView;
  @BindView(R.id.negativeView)          TextView mNegativeView;
  @BindView(R.id.positiveView)          TextView mPositiveView;

  /**
   * Unset fields keep Java defaults, so unlike in Builder both cancel flags here start false, and
   * windowAnimations starts at 0, which selects the design default animation.
   */
  public CharSequence message;
  public CharSequence title;
  public CharSequence positiveText;
  public CharSequence negativeText;
  public ButtonListener negativeListener;
  public ButtonListener positiveListener;
  public int windowAnimations;
  public boolean cancelable;
  public boolean canceledOnTouchOutside;
  public ColorStateList positiveColor;
  public ColorStateList negativeColor;
  public DialogInterface.OnDismissListener dismissListener;
  public DialogInterface.OnCancelListener cancelListener;

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    setCancelable(cancelable);
    // setStyle must come before super.onCreateDialog, which builds the dialog from the fragment's
    // theme; a style set afterwards would not reach this dialog. STYLE_NO_TITLE drops the platform
    // title bar, so only the layout's own title view shows a title.
    int style = DialogResources.DialogStyles.Design_Widget_Dialog_Translucent;
    setStyle(DialogFragment.STYLE_NO_TITLE, style);
    return super.onCreateDialog(savedInstanceState);
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Dialog dialog = getDialog();
    // Touch-outside cancelling is applied only when the dialog is cancelable; otherwise
    // canceledOnTouchOutside is ignored.
    if (dialog != null && cancelable) {
      dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
    final Window window = dialog == null ? null : dialog.getWindow();
    if (window != null) {
      android.view.WindowManager.LayoutParams attributes = window.getAttributes();
      // The dialog spans the full screen width and fits its height to the content; the attributes
      // only take effect once written back with setAttributes.
      attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(attributes);
      // A value of 0 means none was given, so the design-wide dialog animation is used instead.
      if (windowAnimations != 0) {
        window.setWindowAnimations(windowAnimations);
      } else {
        window.setWindowAnimations(DesignContext.getColors().dialogWindowAnimations);
      }
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(DialogResources.DialogLayouts.design_dialog, container, false);
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    if (dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (cancelListener != null) {
      cancelListener.onCancel(dialog);
    }
  }

  @Override
  public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Binding must happen before any of the view fields below are read, since they stay null until
    // then.
    ButterKnife.bind(this,view);

    // TextUtils.isEmpty is true for both null and "", so an unset text hides its view entirely;
    // e.g. a dialog given only a message and positiveText shows no title and no negative button.
    if (TextUtils.isEmpty(message)) {
      mMessageView.setVisibility(View.GONE);
    } else {
      mMessageView.setText(message);
    }

    if (TextUtils.isEmpty(title)) {
      mTitleView.setVisibility(View.GONE);
    } else {
      mTitleView.setText(title);
    }


    if (TextUtils.isEmpty(positiveText)) {
      mPositiveView.setVisibility(View.GONE);
    } else {
      mPositiveView.setText(positiveText);
    }
    if (TextUtils.isEmpty(negativeText)) {
      mNegativeView.setVisibility(View.GONE);
    } else {
      mNegativeView.setText(negativeText);
    }

    // A colour given by the caller wins; otherwise the button colour comes from the current design
    // colours.
    if (positiveColor != null) {
      mPositiveView.setTextColor(positiveColor);
    } else {
      mPositiveView.setTextColor(ColorStates.getColorStateList(DesignContext.getColors().positiveTextColor));
    }

    if (negativeColor != null) {
      mNegativeView.setTextColor(negativeColor);
    } else {
      mNegativeView.setTextColor(ColorStates.getColorStateList(DesignContext.getColors().negativeTextColor));
    }

    // once laid out with fewer than 16 lines, fix the message's minimum height
    // at its line count, capped at 8 lines
    mMessageView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            Log.d("DesignAlertDialog", "line count: " + mMessageView.getLineCount());
            // Worked example: 3 lines sets a minimum of 3, and 12 lines sets a minimum of 8; at 16
            // or more lines the listener stays registered and runs again on the next layout pass.
            // Requesting layout on the parent lets the new minimum height take effect.
            if (mMessageView.getLineCount() < 16) {
              mMessageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              mMessageView.setMinLines(Math.min(mMessageView.getLineCount(), 8));
              mMessageView.getParent().requestLayout();
            }
          }
        });
    // Together with the scrolling movement method, text past eight lines scrolls inside the
    // message view instead of making the dialog taller.
    mMessageView.setMaxLines(8);
    mMessageView.setMovementMethod(ScrollingMovementMethod.getInstance());

  }

  public static final class Builder {

    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public ButtonListener negativeListener;
    public ButtonListener positiveListener;
    public int windowAnimations;
    /**
     * Builder instances start with both cancel flags true; every other field starts null or 0.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public ColorStateList positiveColor;
    public ColorStateList negativeColor;
    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnCancelListener cancelListener;
  }

  public interface ButtonListener {

  }

}
