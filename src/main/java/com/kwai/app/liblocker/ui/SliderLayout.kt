/*
 * Lets the user drag its content in the allowed directions and, on release, animates it either
 * back to rest or fully off-screen, then tells onSliderListener which. onInterceptTouchEvent and
 * onTouchEvent share touchDown, scrollStart and dragDirection: once movement passes touch slop,
 * one direction is locked for the rest of the gesture. Release starts a Scroller animation that
 * computeScroll drives frame by frame, and when it ends computeScroll reports the result once and
 * resets the gesture state.
 */
package com.kwai.app.liblocker.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.support.v4.math.MathUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.Scroller
import com.kwai.app.liblocker.R
import kotlin.math.hypot
import kotlin.math.sign

class SliderLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * onSlideEnd is called once per settle animation, with true when the content was sent
     * off-screen.
     */
    interface OnSliderListener {

        fun onSlideEnd(view: SliderLayout, finished: Boolean)

    }

    /**
     * Fraction of width or height that a slow release must pass to dismiss; the default is 0.3.
     */
    var boundary: Float
    private val scroller: Scroller
    private val viewConfig: ViewConfiguration = ViewConfiguration.get(context)
    /**
     * Scroll offset at ACTION_DOWN; the drag is applied relative to it.
     */
    private val scrollStart: Point = Point()
    /**
     * Raw screen position of ACTION_DOWN; movement deltas are measured from it.
     */
    private val touchDown: PointF = PointF()
    /**
     * Obtained on the first touch event and recycled on UP or CANCEL, so each gesture gets a fresh
     * tracker.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * Bitmask of allowed directions, e.g. 0x03 allows both horizontal directions.
     */
    var direction: Int
    var onSliderListener: OnSliderListener? = null

    companion object {
        /**
         * Single bits, so they can be ORed: 0x03 masks the horizontal pair, 0x0C the vertical
         * pair.
         */
        const val DIRECTION_LEFT_TO_RIGHT = 0x01
        const val DIRECTION_RIGHT_TO_LEFT = 0x02
        const val DIRECTION_TOP_TO_BOTTOM = 0x04
        const val DIRECTION_BOTTOM_TO_TOP = 0x08
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SliderLayout, defStyleAttr, 0)
        // With both bases 1, a value of 30% or 30%p yields 0.3.
        boundary = typedArray.getFraction(
                R.styleable.SliderLayout_sl_boundary, 1, 1, 0.3f)
        val interpolator = typedArray.getResourceId(R.styleable.SliderLayout_sl_interpolator,
                android.R.interpolator.decelerate_cubic)
        scroller = Scroller(context,
                AnimationUtils.loadInterpolator(context, interpolator))
        direction = typedArray.getInt(R.styleable.SliderLayout_sl_direction, DIRECTION_LEFT_TO_RIGHT)
        typedArray.recycle()
    }

    /**
     * False from release until the settle animation ends, so onSlideEnd fires once per release.
     */
    private var idle = true
    /**
     * 0 until slop is exceeded, then one direction constant until the gesture ends.
     */
    private var dragDirection = 0
    private var dismissed = false

    override fun computeScroll() {
        super.computeScroll()
        // True while animating: scrollTo applies the current position and
        // postInvalidateOnAnimation asks for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidateOnAnimation()
        } else if (!idle) {
            onSliderListener?.onSlideEnd(this, dismissed)
            dragDirection = 0
            dismissed = false
            idle = true
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Once a direction is locked, later moves are claimed at once without recomputing.
        if (event.action == MotionEvent.ACTION_MOVE && dragDirection != 0) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Recorded here too because when a child takes the DOWN, onTouchEvent never sees
                // it.
                scrollStart.set(scrollX, scrollY)
                touchDown.set(event.rawX, event.rawY)
            }
            MotionEvent.ACTION_CANCEL -> dragDirection = 0
            MotionEvent.ACTION_UP -> dragDirection = 0
            MotionEvent.ACTION_MOVE -> {
                val xSub = event.rawX - touchDown.x
                val ySub = event.rawY - touchDown.y
                // Straight-line distance from the down point, so a diagonal move can pass slop
                // before either axis alone does.
                val dist = hypot(xSub.toDouble(), ySub.toDouble())
                if (dist > viewConfig.scaledTouchSlop) {
                    // Example: with direction 0x01 and xSub -20, hor is 0; with 0x03 the sign of
                    // xSub picks the direction.
                    val hor = when {
                        (direction and 0x03) == 0x03 -> if (xSub > 0) DIRECTION_LEFT_TO_RIGHT else DIRECTION_RIGHT_TO_LEFT
                        (direction and 0x03) == 0x01 && xSub > 0 -> DIRECTION_LEFT_TO_RIGHT
                        (direction and 0x03) == 0x02 && xSub < 0 -> DIRECTION_RIGHT_TO_LEFT
                        else -> 0
                    }
                    val ver = when {
                        (direction and 0x0C) == 0x0C -> if (ySub > 0) DIRECTION_TOP_TO_BOTTOM else DIRECTION_BOTTOM_TO_TOP
                        (direction and 0x0C) == 0x04 && ySub > 0 -> DIRECTION_TOP_TO_BOTTOM
                        (direction and 0x0C) == 0x08 && ySub < 0 -> DIRECTION_BOTTOM_TO_TOP
                        else -> 0
                    }
                    // the dominant axis wins; an exact diagonal picks neither
                    dragDirection = when {
                        // If only one axis is allowed it wins even when the other moved more, e.g.
                        // left-to-right only with xSub 5 and ySub 40 locks left-to-right.
                        hor == 0 -> ver
                        ver == 0 || Math.abs(xSub) > Math.abs(ySub) -> hor
                        Math.abs(xSub) < Math.abs(ySub) -> ver
                        else -> 0
                    }
                }
            }
        }
        // True as soon as a direction is locked, which takes the rest of the gesture away from
        // children.
        return dragDirection != 0
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        // Every event, DOWN included, feeds the tracker.
        velocityTracker!!.addMovement(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                scrollStart.set(scrollX, scrollY)
                touchDown.set(event.rawX, event.rawY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release with no locked direction starts no animation, so idle stays true and
                // no onSlideEnd follows.
                if (dragDirection != 0) {
                    // 1000 gives pixels per second, the units of scaledMinimumFlingVelocity.
                    velocityTracker!!.computeCurrentVelocity(1000)
                    var toX = 0
                    var toY = 0
                    // Any case that does not dismiss leaves toX and toY at 0, so the content
                    // animates back to rest.
                    dismissed = false
                    when (dragDirection) {
                        DIRECTION_BOTTOM_TO_TOP -> {
                            // && binds tighter than ||: a fast fling upward dismisses, and a slow
                            // release dismisses only past the boundary, e.g. height 1000 and
                            // boundary 0.3 need scrollY above 300. A fast fling the other way
                            // springs back even past the boundary.
                            if (Math.abs(velocityTracker!!.yVelocity) >= viewConfig.scaledMinimumFlingVelocity
                                    && velocityTracker!!.yVelocity.sign < 0
                                    || Math.abs(velocityTracker!!.yVelocity) < viewConfig.scaledMinimumFlingVelocity
                                    && -scrollY < -height * boundary) {
                                // Ends with the content one full height above.
                                toY = height
                                dismissed = true
                            }
                        }
                        // Mirror of the upward case: scrollY must fall below -height times
                        // boundary, or the fling must point down.
                        DIRECTION_TOP_TO_BOTTOM -> {
                            if (Math.abs(velocityTracker!!.yVelocity) >= viewConfig.scaledMinimumFlingVelocity
                                    && velocityTracker!!.yVelocity.sign > 0
                                    || Math.abs(velocityTracker!!.yVelocity) < viewConfig.scaledMinimumFlingVelocity
                                    && -scrollY > height * boundary) {
                                toY = -height
                                dismissed = true
                            }
                        }
                        // Same rule on the x axis: a slow release needs scrollX above width times
                        // boundary, and the content ends one width to the left.
                        DIRECTION_RIGHT_TO_LEFT -> {
                            if (Math.abs(velocityTracker!!.xVelocity) >= viewConfig.scaledMinimumFlingVelocity
                                    && velocityTracker!!.xVelocity.sign < 0
                                    || Math.abs(velocityTracker!!.xVelocity) < viewConfig.scaledMinimumFlingVelocity
                                    && -scrollX < -width * boundary) {
                                toX = width
                                dismissed = true
                            }
                        }
                        DIRECTION_LEFT_TO_RIGHT -> {
                            if (Math.abs(velocityTracker!!.xVelocity) >= viewConfig.scaledMinimumFlingVelocity
                                    && velocityTracker!!.xVelocity.sign > 0
                                    || Math.abs(velocityTracker!!.xVelocity) < viewConfig.scaledMinimumFlingVelocity
                                    && -scrollX > width * boundary) {
                                toX = -width
                                dismissed = true
                            }
                        }
                    }
                    // Arms computeScroll to report once this animation finishes.
                    idle = false
                    // Deltas from the current offset, so the animation starts where the finger
                    // left the content.
                    scroller.startScroll(scrollX, scrollY, toX - scrollX, toY - scrollY)
                    invalidate()
                }
                // Recycled after every UP or CANCEL, even without a drag.
                velocityTracker!!.recycle()
                velocityTracker = null
            }
            MotionEvent.ACTION_MOVE -> {
                // When no child handles the gesture, interception is skipped for later events, so
                // the direction is locked here with the same rules.
                if (dragDirection == 0) {
                    val xSub = event.rawX - touchDown.x
                    val ySub = event.rawY - touchDown.y
                    val dist = hypot(xSub.toDouble(), ySub.toDouble())
                    if (dist > viewConfig.scaledTouchSlop) {
                        val hor = when {
                            (direction and 0x03) == 0x03 -> if (xSub > 0) DIRECTION_LEFT_TO_RIGHT else DIRECTION_RIGHT_TO_LEFT
                            (direction and 0x03) == 0x01 && xSub > 0 -> DIRECTION_LEFT_TO_RIGHT
                            (direction and 0x03) == 0x02 && xSub < 0 -> DIRECTION_RIGHT_TO_LEFT
                            else -> 0
                        }
                        val ver = when {
                            (direction and 0x0C) == 0x0C -> if (ySub > 0) DIRECTION_TOP_TO_BOTTOM else DIRECTION_BOTTOM_TO_TOP
                            (direction and 0x0C) == 0x04 && ySub > 0 -> DIRECTION_TOP_TO_BOTTOM
                            (direction and 0x0C) == 0x08 && ySub < 0 -> DIRECTION_BOTTOM_TO_TOP
                            else -> 0
                        }
                        // the dominant axis wins; an exact diagonal picks neither
                        dragDirection = when {
                            hor == 0 -> ver
                            ver == 0 || Math.abs(xSub) > Math.abs(ySub) -> hor
                            Math.abs(xSub) < Math.abs(ySub) -> ver
                            else -> 0
                        }
                    }
                }
                if (dragDirection != 0) {
                    var x = 0f
                    var y = 0f
                    when (dragDirection) {
                        // Clamping keeps the drag on one side, e.g. for bottom-to-top with height
                        // 1000, a -1500 move gives -1000 and moving back below the start gives 0.
                        DIRECTION_BOTTOM_TO_TOP -> y = MathUtils.clamp(
                                event.rawY - touchDown.y, -height.toFloat(), .0f)
                        DIRECTION_TOP_TO_BOTTOM -> y = MathUtils.clamp(
                                event.rawY - touchDown.y, .0f, height.toFloat())
                        DIRECTION_RIGHT_TO_LEFT -> x = MathUtils.clamp(
                                event.rawX - touchDown.x, -width.toFloat(), .0f)
                        DIRECTION_LEFT_TO_RIGHT -> x = MathUtils.clamp(
                                event.rawX - touchDown.x, .0f, width.toFloat())
                    }
                    // Subtracts because scroll offsets move content against the finger: a 200 px
                    // move right makes scrollX start minus 200.
                    scrollTo(scrollStart.x - x.toInt(), scrollStart.y - y.toInt())
                }
            }
        }
        // Always consumes, so this view keeps the gesture even when no child took the DOWN.
        return true
    }

}
