package android.support.v4.widget

import android.content.Context
import android.support.v4.view.ViewCompat
import android.util.AttributeSet

class SwipeRefreshLayoutEx(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    /**
     * The offset is relative to the current top, so successive calls add up.
     */
    override fun setTargetOffsetTopAndBottom(offset: Int) {
        // Takes the current offset from the circle view's actual top after moving it.
        ViewCompat.offsetTopAndBottom(mCircleView, offset)
        mCurrentTargetOffsetTop = mCircleView.top
    }
}
