/*
 * Contract for one guide step: init prepares it with a context, then show and hide toggle its
 * display for a rectangle and flags value.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.content.Context;
import android.graphics.Rect;

public interface GuideStep {
	void show(Rect rect, int flags);

	void hide();

	/**
	 * 过程中不影响展示的释放， 是由主管理类对象被销毁时触发。 若该step有一些缓存类对象， 则在此释放。
	 */
	void release();

	void init(Context manager);
}
