/*
 * Guide step that highlights one adaptation item in the shared guide overlay. The total item count
 * is read once at construction and handed to the overlay in init. show finds the item whose index
 * field equals the flags value. If floating windows are allowed, it pushes that item's target
 * packages into the overlay on the main thread. Otherwise it dispatches a guide request and
 * launches a transparent activity instead.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.accessibilityopen.FixToastTransparentActivity;
import com.solmetix.security.accessibilitysuper.adaptation.action.ActionStep;
import com.solmetix.security.accessibilitysuper.adaptation.action.TextList;
import com.solmetix.security.accessibilitysuper.permissionguide.GuideItemHolder;
import com.solmetix.security.accessibilitysuper.permissionguide.GuideRequest;
import com.solmetix.security.accessibilitysuper.permissionguide.PermissionGuideDispatcher;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityController;
import com.solmetix.security.accessibilitysuper.ui.GuideOverlayManager;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

final class ListGuide implements GuideStep {
	private int count;// 项目总数
	private Context context;
	/**
	 * Bound to the main looper so the overlay refresh in show always runs on the UI thread,
	 * whatever thread calls show.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private int index;// 当前的项目序号
	private int type;// 当前项目的类型

	/**
	 * count stays 0 when there is no global context, no controller or no item list.
	 */
	public ListGuide() {
		context = GlobalConfig.getInstance().context;
		if (context != null) {
			final AccessibilityController controller = AccessibilityController
					.getInstance(context);
			if (controller != null && controller.getAdaptationItems() != null) {
				count = controller.getAdaptationItems().size();
			}
		}
	}

	@Override
	public final void show(Rect rect, int flags) {
		// The flags value is the item type to highlight; it is kept in this.type for the search
		// below.
		int type = flags;
		if (this.type != type) {
			this.type = type;
		}
		ActionStep target = null;
		if (context == null) {
			return;
		}
		boolean authorized = PermissionChecker.isFloatWindowAllowed(context);
		List<ActionStep> steps;
		if (AccessibilityController.getInstance(context) == null
				|| (steps = AccessibilityController.getInstance(context)
						.getAdaptationItems()) == null)
			return;
		// index ends as the 1-based position of the match. For example, if the third item has
		// index equal to type, setCurrentStep receives 3. With no match the method returns and
		// nothing is shown.
		index = 0;
		for (ActionStep step : steps) {
			index++;
			if (step.index == this.type) {
				GuideOverlayManager.getInstance().setCurrentStep(index);
				target = step;
				break;
			}
		}
		if (target == null) {
			return;
		}
		if (authorized) {
			if (target != null) {
				final ActionStep fTarget = target;
				handler.post(new Runnable() {
					@Override
					public final void run() {
						TextList data = new TextList();
						List<String> texts = new ArrayList<>();
						// A null targetPackages list gives an empty text list rather than an
						// error.
						for (int i = 0; fTarget.targetPackages != null
								&& i < fTarget.targetPackages.size(); i++) {
							texts.add(fTarget.targetPackages.get(i));
						}
						data.texts = texts;
						GuideOverlayManager.getInstance().guideData = data;
						GuideOverlayManager.getInstance().refreshGuide();
					}
				});
			}
		} else if (context != null) {
			// Without floating-window permission the overlay cannot be drawn, so the item is
			// routed through the permission guide dispatcher instead.
			PermissionGuideDispatcher.getInstance().dispatch(
					new GuideRequest(new GuideItemHolder(context, target)));
			Intent intent = new Intent(context, FixToastTransparentActivity.class);
			// NEW_TASK is needed because context may be an application context rather than an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("need_switch", false);
			intent.putExtra("float_type", 0);
			context.startActivity(intent);
			// Passing 0 and 0 suppresses the transition animation, which is only possible when the
			// context is an Activity.
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(0, 0);
			}
		}
	}

	@Override
	public final void hide() {
		GuideOverlayManager.getInstance().hideGuide();
	}

	@Override
	public final void release() {
		// Hides the overlay, then clears the singleton field and every view, data and listener
		// reference held by the current instance.
		GuideOverlayManager manager = GuideOverlayManager.getInstance();
		manager.hideGuide();
		GuideOverlayManager.instance = null;
		manager.context = null;
		manager.windowManager = null;
		manager.rootView = null;
		manager.layoutParams = null;
		manager.titleView = null;
		manager.stepView = null;
		manager.guideData = null;
		manager.listView = null;
		manager.adapter = null;
		manager.listener = null;
	}

	@Override
	public final void init(Context manager) {
		// The context argument is ignored; only the count captured in the constructor is used.
		GuideOverlayManager.getInstance().setStepCount(count);
	}
}
