/*
 * Routes a URI through a tree of handlers, one path segment per level. Each node reads the segment
 * after the current one and hands the URI to the child keyed by that segment, or to the child
 * keyed by the empty string. If no child handles it, the subclass's handleFallback runs.
 * routeOnLifecycle defers routing until a chosen lifecycle event.
 */
package com.solmetix.android.ringtone.schema.router

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.net.Uri
import android.os.Bundle

abstract class BaseRoutable<T>(private val segment: String, @JvmField val payload: T) : Routable {
    private val subRoutables = HashMap<String, BaseRoutable<T>>()
    private var extras = Bundle()

    constructor(segment: String, payload: T, subRoutables: List<BaseRoutable<T>>) : this(segment, payload) {
        for (sub in subRoutables) {
            // Children are keyed by their own segment, so a later child with the same segment
            // replaces an earlier one.
            this.subRoutables[sub.segment] = sub
        }
    }

    open fun matchesSegment(uri: Uri, segment: String): Boolean {
        return segment == this.segment
    }

    /**
     * @param uri        uri which is routed
     * @param segment    current path segment to be handled
     * @param callback   routing callback
     * @return whether uri is handled properly.
     */
    override fun route(uri: Uri, segment: String, callback: Routable.Callback?): Boolean {
        // A missing next segment becomes the empty string, which sends routing to the default
        // child under the empty key.
        val curSegment = extractSegment(uri, segment) ?: ""

        if (curSegment.isNotEmpty() && subRoutables.containsKey(curSegment)) {
            var routable: BaseRoutable<T>? = subRoutables[curSegment]
            if (routable != null && routable.matchesSegment(uri, curSegment) && routable.route(uri, curSegment, callback)) {
                return true
            }
        } else {
            var routable: BaseRoutable<T>? = subRoutables[""]
            if (routable != null && routable.matchesSegment(uri, curSegment) && routable.route(uri, curSegment, callback)) {
                return true
            }
        }
        // Reached when no child matched or handled the URI, and the action query parameter is
        // passed as curSegment.
        return handleFallback(uri, uri.getQueryParameter("action"), callback)
    }

    private fun extractSegment(uri: Uri, curSegment: String): String? {
        // Uses the first occurrence of curSegment in the path. A root with an empty segment also
        // passes at index -1, so nextIndex is 0 and the first segment is returned. For path a/b,
        // curSegment a gives b.
        val index = uri.pathSegments.indexOf(curSegment)
        if (index >= 0 || curSegment == segment && segment == "") {
            val nextIndex = index + 1
            if (nextIndex < uri.pathSegments.size) {
                return uri.pathSegments[nextIndex]
            }
        }

        return null
    }

    fun routeOnLifecycle(uri: Uri, callback: Routable.Callback?, routablePage: RoutablePage, lifecycle: Lifecycle, handleOnEvent: Lifecycle.Event) {
        val curSegment = extractSegment(uri, segment)
        val segment = curSegment ?: ""
        lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == handleOnEvent) {
                    // make sure this observer only works once
                    lifecycle.removeObserver(this)
                    // Routing restarts from the page's cached router, using the segment computed
                    // when the observer was added.
                    routablePage.getRouter().route(uri, segment, callback)
                }
            }
        })
    }

    abstract fun handleFallback(uri: Uri, curSegment: String?, callback: Routable.Callback?): Boolean
}
