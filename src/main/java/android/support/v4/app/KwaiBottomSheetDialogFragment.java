/*
 * Dialog fragment whose dialog is a BottomSheetDialog built with the fragment's context and theme.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;

public class KwaiBottomSheetDialogFragment extends BaseDialogFragment {
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new BottomSheetDialog(getContext(), getTheme());
  }
}
