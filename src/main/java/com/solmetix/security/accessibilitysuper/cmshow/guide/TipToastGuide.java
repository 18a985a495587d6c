/*
 * Shows a long-duration custom toast placed at the height of a target rectangle, with tip text
 * chosen from a type code. attach builds the toast and its view once and is skipped while a toast
 * exists; position returns early until then. show cancels the toast. dismiss also drops the toast
 * and the view, so a later attach builds them again.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.util.DisplayUtils;

final class TipToastGuide implements Guide {
    private Toast toast;
    private View view;
    private TextView tipsView;

    @Override
    public void position(Rect rect, int type) {
        if (rect == null) return;
        if (toast == null) return;
        // The y offset moves the toast from the screen's vertical center to the rectangle's bottom
        // edge. With screen height 2000 and rect.bottom 600 it is -(1000 - 600) = -400, placing
        // the toast 400 px above center.
        toast.setGravity(Gravity.CENTER_VERTICAL,
                0, -(DisplayUtils.getScreenHeight(view.getContext()) / 2 - rect.bottom));
        toast.show();

        if (tipsView != null) {
            int result = -1;
            switch (type) {
                case 3:
                    result = R.string.auto_start;
                    break;
                case 32:
                    result = R.string.lock_screen_display;
                    break;
                case 1:
                    result = R.string.float_window_desc;
                    break;
                case 2:
                    result = R.string.notification;
                    break;
                case 31:
                    result = R.string.write_settings;
                    break;
            }
            // Type codes outside the five cases keep the previous tip text.
            if (result == -1) return;
            final Context context = view.getContext();
            final String resource = context.getString(result);
            tipsView.setText(resource);
        }

    }

    @Override
    public void show() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
            view = null;
        }
    }

    @Override
    public void attach(Context context) {
        if (toast != null) return;
        if (context == null) return;
        toast = new Toast(context);
        view = LayoutInflater.from(context).inflate(R.layout.vivo_bg_permission_tutorail_toast_layout_new, null);
        toast.setView(view);
        tipsView = view.findViewById(R.id.show_tips);
        toast.setDuration(Toast.LENGTH_LONG);
    }
}
