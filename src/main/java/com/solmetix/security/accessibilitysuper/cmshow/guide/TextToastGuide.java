/*
 * Guide step that shows a long toast with a custom layout, placed so its vertical center sits at
 * the bottom edge of a target rectangle. Its text is chosen from the flags value. init must run
 * first, because show does nothing while the toast is unset.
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

final class TextToastGuide implements GuideStep {
	private Toast toast;
	private View view;
	private TextView tipsView;

	@Override
	public final void show(Rect rect, int flags) {
		if (rect == null || toast == null)
			return;
		// With CENTER_VERTICAL the y offset is measured from the screen center. For a 2000 px
		// screen and rect.bottom 600, the offset is -(1000 - 600) = -400, which moves the toast up
		// to y = 600.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0,
				-(DisplayUtils.getScreenHeight(view.getContext()) / 2
						- rect.bottom));
		toast.show();
		if (tipsView != null) {
			int tipsResId;
			// Flags 1, 2, 3, 31 and 32 select a tip string. Any other value keeps whatever text
			// the view already shows.
			switch (flags) {
			case 1:
				tipsResId = R.string.float_window_desc;
				break;
			case 2:
				tipsResId = R.string.notification;
				break;
			case 3:
				tipsResId = R.string.auto_start;
				break;
			case 31:
				tipsResId = R.string.write_settings;
				break;
			case 32:
				tipsResId = R.string.lock_screen_display;
				break;
			default:
				tipsResId = -1;
				break;
			}
			if (tipsResId != -1) {
				tipsView.setText(view.getContext().getString(tipsResId));
			}
		}
	}

	@Override
	public final void hide() {
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	public final void release() {
		// After release the toast is null, so a later init inflates a fresh view.
		if (toast != null) {
			toast.cancel();
			toast = null;
			view = null;
		}
	}

	@Override
	public final void init(Context context) {
		// The toast is created only once; repeated init calls, or a call with a null context,
		// leave it unchanged.
		if (toast == null && context != null) {
			toast = new Toast(context);
			view = LayoutInflater.from(context).inflate(
					R.layout
							.vivo_bg_permission_tutorail_toast_layout_new,
					null);
			toast.setView(view);
			tipsView = view
					.findViewById(R.id.show_tips);
			toast.setDuration(Toast.LENGTH_LONG);
		}
	}
}
