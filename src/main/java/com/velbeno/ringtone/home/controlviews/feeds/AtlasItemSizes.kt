/*
 * Pixel widths of atlas sample tiles for one, two and three samples, converted from dp on first
 * use.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import com.kwai.app.common.utils.DimensionUtils

val atlasItemWidth1 by lazy { DimensionUtils.dpToPx(328) }
val atlasItemWidth2 by lazy { DimensionUtils.dpToPx(160) }
val atlasItemWidth3 by lazy { DimensionUtils.dpToPx(105) }
