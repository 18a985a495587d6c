/*
 * Switches the home screen between a shown and a hidden tool box by sliding homeContentContainer
 * down by the tool box height and back again. Only while nothing has been touched yet, each layout
 * pass picks the starting state from a stored flag that collapseToolBox sets, so after the first
 * collapse the host starts collapsed. Tapping the expand action runs expandToolBox and tapping the
 * content cover runs collapseToolBox. Each sets animating, which makes dispatchTouchEvent swallow
 * touches until the slide ends. The six child views are found by ID in onFinishInflate, which runs
 * before the first layout reads them.
 */
package com.velbeno.ringtone.home.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.transition.ChangeBounds
import android.support.transition.Fade
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R

class HomeToolBoxHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var toolBoxContainer: View
    lateinit var homeContentContainer: View
    lateinit var bottomPanelView: View
    lateinit var toolBoxExpandActionView: View
    lateinit var titlePanelView: ViewGroup
    lateinit var contentCoverView: View
    /**
     * Stays true until the first touch reaches this view; after that, layout passes stop
     * reapplying the stored state and the visibilities set by expand or collapse are kept.
     */
    var notTouched = true

    var animating = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        toolBoxContainer = findViewById(R.id.toolBoxContainer)
        homeContentContainer = findViewById(R.id.homeContentContainer)
        bottomPanelView = findViewById(R.id.bottomPanelView)
        toolBoxExpandActionView = findViewById(R.id.toolBoxExpandActionView)
        titlePanelView = findViewById(R.id.titlePanelView)
        contentCoverView = findViewById(R.id.contentCoverView)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (notTouched) {
            // Flag set means start collapsed; INVISIBLE rather than GONE keeps the tool box in
            // layout, so its measuredHeight is there for the slide distance in expandToolBox.
            if (PreferenceStore.getBoolean(toolBoxShownOnceKey)) {
                toolBoxExpandActionView.visibility = VISIBLE
                toolBoxContainer.visibility = INVISIBLE
                contentCoverView.visibility = GONE
            } else {
                // Flag not set yet: tool box shown and expand action hidden, while
                // contentCoverView keeps whatever visibility the layout gave it.
                toolBoxExpandActionView.visibility = GONE
                toolBoxContainer.visibility = VISIBLE
            }
        }
        // Set on every layout pass; setOnClickListener replaces the previous listener, so the
        // listeners do not pile up.
        contentCoverView.setOnClickListener {
            collapseToolBox()
        }
        toolBoxExpandActionView.setOnClickListener {
            expandToolBox()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        notTouched= false
        // Returning true consumes the event without passing it to children, so no tap can start a
        // second transition in the middle of a slide.
        if (animating) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    fun collapseToolBox() {
        // Written on every collapse, and never by expandToolBox, so later starts of this host
        // begin collapsed.
        PreferenceStore.putValue(toolBoxShownOnceKey, true)
        animating = true
        // Changes made after this call inside titlePanelView's hierarchy are animated with fades
        // and bounds changes on the next frame.
        TransitionManager.beginDelayedTransition(
            titlePanelView, TransitionSet()
                .addTransition(Fade(Fade.IN))
                .addTransition(Fade(Fade.OUT))
                .addTransition(ChangeBounds())
        )
        toolBoxExpandActionView.visibility = VISIBLE
        // Slides the content back to zero offset, then fades the cover out and only then hides the
        // tool box and cover; animating is cleared when the slide ends, while the cover fade is
        // still running.
        homeContentContainer.animate().translationY(0f).withEndAction {
            contentCoverView.animate().alpha(0f).withEndAction {
                toolBoxContainer.visibility = INVISIBLE
                contentCoverView.visibility = GONE
            }.start()
            animating = false
        }.start()
    }

    fun expandToolBox() {
        animating = true
        TransitionManager.beginDelayedTransition(
            titlePanelView, TransitionSet()
                .addTransition(Fade(Fade.IN))
                .addTransition(Fade(Fade.OUT))
                .addTransition(ChangeBounds())
        )
        toolBoxContainer.visibility = VISIBLE
        toolBoxExpandActionView.visibility = GONE
        // Slides the content down by the tool box's measured height, so 240 px gives translationY
        // 240f; afterwards the cover is made visible and faded to full alpha, and a tap on it
        // collapses again.
        homeContentContainer
            .animate().translationY(
                toolBoxContainer.measuredHeight.toFloat())
            .withEndAction {
                contentCoverView.visibility = VISIBLE
                contentCoverView.animate().alpha(1f).start()
                animating = false
            }
            .start()
    }
}
