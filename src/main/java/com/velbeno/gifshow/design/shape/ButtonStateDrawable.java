package com.velbeno.gifshow.design.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.StateSet;

import com.velbeno.gifshow.design.DesignContext;

/**
 * Builds a button background from one drawable: a dimmed copy while enabled and pressed, an
 * optional tinted copy while disabled, and the drawable itself otherwise. Entries match in the
 * order they are added, so the specific states must precede the wild card.
 */
final class ButtonStateDrawable extends StateListDrawable {

	// Tinted when disabled (if a tint is given), dimmed when pressed, unchanged otherwise.
	ButtonStateDrawable(Drawable baseDrawable, @ColorRes int tintRes) {
		// A tint resource of zero or below adds no disabled entry, so a disabled button falls
		// through to the wild card.
		if (tintRes > 0) {
			addState(new int[]{-android.R.attr.state_enabled}, DrawableUtils.tintDrawable(baseDrawable, tintRes));
		}
		// The pressed entry also requires the enabled state, so a disabled, pressed button never
		// looks dimmed.
		addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, DrawableUtils.dimmedDrawable(baseDrawable));
		// tintDrawable with 0 returns baseDrawable itself.
		addState(StateSet.WILD_CARD,  DrawableUtils.tintDrawable(baseDrawable, 0));
	}

	private ButtonStateDrawable(Drawable baseDrawable) {
		addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, DrawableUtils.dimmedDrawable(baseDrawable));
		addState(StateSet.WILD_CARD, DrawableUtils.tintDrawable(baseDrawable, 0));
	}

	/**
	 * The resource is resolved through DesignContext's resources, and the result gets no disabled
	 * entry.
	 */
	ButtonStateDrawable(@DrawableRes int baseDrawableRes) {
		this(DesignContext.getContext().getResources().getDrawable(baseDrawableRes));
	}
}
