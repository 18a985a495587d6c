/*
 * Picks the next guide from the current permission state and shows it with the manager's shared
 * last rectangle and flags. Guide 2 is used when floating windows are allowed; otherwise guide 1
 * if background activity starts are permitted, or guide 4 if not.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import com.solmetix.security.accessibilitysuper.util.PermissionChecker;
import com.solmetix.security.accessibilitysuper.util.rom.VivoPermissionUtils;

final class GuideSelectTask implements Runnable {
	private final GuideManager manager;

	GuideSelectTask(GuideManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		GuideStep step;
		if (PermissionChecker.isFloatWindowAllowed(manager.context)) {
			step = manager.getGuide(2);
		} else {
			if (VivoPermissionUtils
					.hasBgActivityStartPermission(manager.context)) {
				step = manager.getGuide(1);
			} else {
				step = manager.getGuide(4);
			}
		}
		// currentGuide is updated only when a guide was found, so a null result leaves the
		// previous guide in place.
		if (step != null) {
			step.show(GuideManager.lastRect, GuideManager.flags);
			manager.currentGuide = step;
		}
	}
}
