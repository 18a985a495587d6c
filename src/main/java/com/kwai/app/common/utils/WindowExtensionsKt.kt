/*
 * Kotlin extensions on Window that draw content behind a transparent status bar and add or remove
 * a top padding on the content view. Each returns the window, so the calls can be chained.
 */
package com.kwai.app.common.utils

import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

val Window.contentView: ViewGroup
	get() = decorView.findViewById(Window.ID_ANDROID_CONTENT) ?: decorView as ViewGroup

fun Window.setTransparentStatusBar(): Window {
	addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	setFormat(PixelFormat.TRANSLUCENT);
	addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	// On API 23 and above, the next call overwrites this value with the light-status-bar flag plus
	// this flag. Below 23, only this flag stays set.
	decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	setLightStatusBar()
	statusBarColor = Color.TRANSPARENT

	return this
}

fun Window.applyStatusBarPadding(): Window {
	// The top padding keeps content out from under the status bar drawn above it. The white
	// background fills that strip.
	contentView.setPadding(
		0, UiUtils.getDp24Px(context), 0, 0
	);
	contentView.setBackgroundColor(Color.WHITE);

	return this
}

fun Window.removeStatusBarPadding(): Window {
	contentView.setPadding(
		0, 0, 0, 0
	);
	// Asks for a new layout so the removed padding takes effect.
	contentView.requestLayout()
	return this
}

fun Window.setLightStatusBar(): Window {
	if (Build.VERSION.SDK_INT >= 23) {
		// Plain assignment replaces every visibility flag set earlier, rather than adding to them.
		decorView.systemUiVisibility =
				View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	}

	return this
}
