package android.support.v4.app;

import android.content.DialogInterface;

/** Base of the app's dialog fragments: cancel and dismiss listeners set from outside. */
public class BaseDialogFragment extends DialogFragment {
  private DialogInterface.OnCancelListener onCancelListener;
  private DialogInterface.OnDismissListener onDismissListener;

  public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
    onCancelListener = listener;
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    onDismissListener = listener;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (onCancelListener != null) {
      onCancelListener.onCancel(dialog);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (onDismissListener != null) {
      onDismissListener.onDismiss(dialog);
    }
  }
}
