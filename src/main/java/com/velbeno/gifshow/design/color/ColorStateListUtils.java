package com.velbeno.gifshow.design.color;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.StateSet;

import com.velbeno.gifshow.design.DesignContext;

public final class ColorStateListUtils {

	// A stateful list is returned as it is; otherwise the color is dimmed to 40% alpha while disabled.
	public static ColorStateList disabledColorStateList(int normalColorRes) {
		Resources resources = DesignContext.getContext().getResources();
		ColorStateList normalColorStateList = resources.getColorStateList(normalColorRes);
		if (normalColorStateList.isStateful()) {
			return normalColorStateList;
		}
		int defaultColor = normalColorStateList.getDefaultColor();
		// Only alpha is scaled, truncated toward zero: an opaque 255 becomes 102.
		int dimmedColor = Color.argb((int) (Color.alpha(defaultColor) * 0.4f), Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor));
		// The first matching state set wins, so the disabled entry must stay ahead of
		// the wild card.
		ColorStateList colorStateList = new ColorStateList(new int[][] {
			new int[]{-android.R.attr.state_enabled},
			StateSet.WILD_CARD
		}, new int[] {
			dimmedColor, defaultColor
		});
		return colorStateList;
	}
}
