/*
 * Makes guide 3 the manager's current guide and shows it with the shared last rectangle and flags.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

final class GuideShowTask implements Runnable {
	private final GuideManager manager;

	GuideShowTask(GuideManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// The assignment happens even when getGuide returns null, clearing any earlier current
		// guide.
		manager.currentGuide = manager.getGuide(3);
		if (manager.currentGuide != null) {
			manager.currentGuide.show(GuideManager.lastRect, GuideManager.flags);
		}
	}
}
