/*
 * Shows a simple message dialog with a title, a message, an OK button and an optional Cancel
 * button. Each button reports to an optional DialogInterface listener with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE and then dismisses the dialog. The shorter constructors pass through to the
 * five-argument one, with Cancel hidden and no listener by default.
 */
package com.vallavan.lib.leto.mgc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallavan.lib.leto.utils.DeviceInfo;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.util.MResource;

@Keep
public class MGCDialog extends Dialog {
    private DialogInterface.OnClickListener _listener;
    private TextView _msgLabel;
    private View _splitView;

    private TextView _okButton;
    private TextView _cancelButton;

    public MGCDialog(@NonNull Context context, String title, String message) {
        this(context, title, message, false, null);
    }

    /**
     * Same as the full constructor, with no listener; the buttons only dismiss.
     */
    public MGCDialog(@NonNull Context context, String title, String message, boolean showCancel) {
        this(context, title, message, showCancel, null);
    }

    public MGCDialog(@NonNull Context context, String title, String message, boolean showCancel,
            DialogInterface.OnClickListener listener) {
        super(context, MResource.getIdByName(context, "R.style.LetoCustomDialog"));
        View view = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "R.layout.leto_mgc_dialog_custom"), null);

        _listener = listener;

        TextView titleLabel = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.title"));
        _msgLabel = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.msg"));
        _cancelButton = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.cancel"));
        _okButton = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.ok"));
        _splitView = view.findViewById(MResource.getIdByName(context, "R.id.split_bar"));

        titleLabel.setText(title);
        _msgLabel.setText(message);

        // Hiding Cancel also hides the split bar, so OK stands alone without a divider beside it.
        if (!showCancel) {
            _cancelButton.setVisibility(View.GONE);
            _splitView.setVisibility(View.GONE);
        }

        _cancelButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // The listener runs before dismiss, so it sees the dialog still showing and can
                // read its state.
                if (_listener != null) {
                    _listener.onClick(MGCDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
                return true;
            }
        });

        _okButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (_listener != null) {
                    _listener.onClick(MGCDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
                return true;
            }
        });

        setContentView(view);
        // Touching outside does not close the dialog. The back key can still cancel it, and that
        // path does not notify _listener.
        setCanceledOnTouchOutside(false);

        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = DeviceInfo.getWidth(context);
    }

    /**
     * Can be called after construction to replace the button label, whether before or after
     * show().
     */
    public void setOkButtonText(String text) {
        _okButton.setText(text);
    }

    public void setCancelButtonText(String text) {
        _cancelButton.setText(text);
    }
}
