package com.kwai.recyclerview.list.update

import com.kwai.d.a.update.AdapterDiffUtils
import com.kwai.recyclerview.adapter.BaseRecyclerAdapter

/** Moves the adapter to [newItems], telling it only what changed. */
fun <T> BaseRecyclerAdapter<T, *>.submitDiff(newItems: List<T>?) {
    AdapterDiffUtils.submitDiff(this, newItems ?: emptyList())
}
