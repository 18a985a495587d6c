/*
 * Shows a full-screen overlay window holding an inflated cover layout that an auto-fix cover
 * object drives. attach must run first, because it builds the window, the layout and the cover;
 * until then position and dismiss return at once. position ignores its rectangle and type, sets
 * the cover's progress to 99 and shows the layout. show and dismiss only hide the window and clear
 * no fields, so the same objects can be shown again later.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixView;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixViewImpl;
import com.solmetix.security.accessibilitysuper.ui.view.OverlayWindow;
import com.solmetix.security.accessibilitysuper.util.DisplayUtils;

final class CoverGuide implements Guide {

    private OverlayWindow window;
    private View view;
    private AutoFixView cover;

    @Override
    public void position(Rect rect, int type) {
        if (window == null) return;
        if (cover == null) return;
        cover.updateProgress(99);
        window.show(view);
    }

    @Override
    public void show() {
        if (window == null) return;
        window.hide();
    }

    @Override
    public void dismiss() {
        if (cover == null) return;
        show();
    }

    @Override
    public void attach(Context context) {
        if (context == null) return;
        window = new OverlayWindow(context);
        window.setSize(DisplayUtils.getScreenHeight(context), DisplayUtils.getScreenWidth(context));
        window.gravity = Gravity.CENTER;

        final LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.acessbility_cover_window_layout, null, false);

        final View ok = view.findViewById(R.id.btn_onekey_fix);
        final ViewGroup.LayoutParams p = ok.getLayoutParams();
        // The extra 24 dp is added only when the button sits in a RelativeLayout; any other
        // parameters keep the margins from the layout file.
        if (p instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams)p).bottomMargin
                    = ((RelativeLayout.LayoutParams)p).bottomMargin
                    + DisplayUtils.dpToPx(context, 24.0F);
            ok.setLayoutParams(p);
        }

        cover = new AutoFixViewImpl(context, 2);
        cover.setCoverView(view);
        cover.refresh(2);
    }
}
