package com.velbeno.gifshow.design.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.Px;
import android.util.StateSet;

import com.velbeno.gifshow.design.R;

/**
 * Gives a one-colour rounded rectangle a pressed look by layering a second rounded rectangle of a
 * translucent black resource over it. Every other state, disabled included, shows the plain shape.
 */
final class ShapeStateDrawable extends StateListDrawable {

	// When pressed, a translucent black layer is drawn over the shape.
	ShapeStateDrawable(@ColorRes int colorRes, @Px int roundRadius) {
		// The pressed look applies only while enabled. Both layers use the same radius, so the
		// overlay covers exactly the shape's corners.
		addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
			new LayerDrawable(new Drawable[] {DrawableUtils.createRoundRectDrawable(colorRes, roundRadius),
				DrawableUtils.createRoundRectDrawable(R.color.design_color_000000_alpha_8, roundRadius)}));
		// This entry gets its own shape instance rather than sharing the pressed entry's bottom
		// layer.
		addState(StateSet.WILD_CARD, DrawableUtils.createRoundRectDrawable(colorRes, roundRadius));
	}
}
