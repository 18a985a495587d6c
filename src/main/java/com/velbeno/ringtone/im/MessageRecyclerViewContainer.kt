/*
 * Supplies its own layouts through inflateViews, attaching three of them to this container in
 * order: the recycler list, the error tips view, then the empty tips view.
 */
package com.velbeno.ringtone.im

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.ringtone.R

class MessageRecyclerViewContainer : AppTipsRecyclerViewContainer {
    /**
     * The three constructors only forward to the parent, so the view can be built from code or
     * from XML.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun inflateViews() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.tcc_match_recyclerview, this, true)
        inflater.inflate(R.layout.app_tips_error_view, this, true)
        inflater.inflate(R.layout.app_tips_empty_view, this, true)
    }
}
