/*
 * Finds a view by id within the holder's item view, or null if absent.
 */
package com.kwai.app.common.utils

import android.support.v7.widget.RecyclerView
import android.view.View

internal object ViewHolderFinder : (RecyclerView.ViewHolder, Int) -> View? {
    override fun invoke(holder: RecyclerView.ViewHolder, id: Int): View? {
        return holder.itemView.findViewById(id)
    }
}
