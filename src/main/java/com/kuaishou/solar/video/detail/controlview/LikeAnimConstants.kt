package com.kuaishou.solar.video.detail.controlview

/**
 * Tuning values for the tilt, pool size and vertical placement of like animations.
 */
object LikeAnimConstants {
    val rotationRange = 53

    val rotationOffset = -26

    val maxViews = 16

    /**
     * Factor 是用来校正位置的
     */
    val translateYFactor = 0.68F

    private val scale = 1.3F
}
