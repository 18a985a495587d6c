/*
 * Dispatches a URI through a tree of nodes, each keyed by one path segment and holding a value.
 * route takes the path segment after the current one and hands the URI to the child with that key,
 * or to the child keyed by an empty string when no child has that key. If no child handles it, the
 * node's own handle runs with the action query parameter. routeOnLifecycle delays routing until a
 * chosen lifecycle event.
 */
package com.solmetix.android.ringtone.schema.router

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.net.Uri
import android.os.Bundle
import java.util.HashMap

abstract class Routable<T>(private val segment: String, val value: T) : Router {
    private val children = HashMap<String, Routable<T>>()
    private var extras = Bundle()

    constructor(segment: String, value: T, subRoutables: List<Routable<T>>) : this(segment, value) {
        // A later child with the same segment replaces an earlier one.
        subRoutables.forEach {
            children[it.segment] = it
        }
    }

    open fun matches(uri: Uri, segment: String): Boolean = segment == this.segment

    final override fun route(uri: Uri, segment: String, callback: Router.RouteCallback?): Boolean {

        val nextSegment = extractSegment(uri, segment).orEmpty()

        // If a child with this key exists but declines, the empty-key child is not tried, and
        // handle runs instead.
        if (nextSegment.isNotEmpty() && children.containsKey(nextSegment)) {
            if (children[nextSegment]?.run {
                        matches(uri, nextSegment) && route(uri, nextSegment, callback)
                    } == true)
                return true
        } else if (children[""]?.run {
                    matches(uri, nextSegment) && route(uri, nextSegment, callback)
                } == true)
            return true
        return handle(uri, uri.getQueryParameter("action"), callback)
    }

    private fun extractSegment(uri: Uri, curSegment: String): String? {
        var indexOf = uri.pathSegments.indexOf(curSegment)
        // A root with an empty segment is not in the path, so indexOf gives -1 and path a/b yields
        // a. Otherwise the first occurrence of the segment is used.
        if (indexOf >= 0 || (curSegment == segment && segment == ""))
            if (indexOf + 1 < uri.pathSegments.size)
                return uri.pathSegments[indexOf + 1]
        return null
    }

    fun routeOnLifecycle(uri: Uri, callback: Router.RouteCallback?, routablePage: RoutablePage, lifecycle: Lifecycle, handleOnEvent: Lifecycle.Event) {
        val s = extractSegment(uri, segment).orEmpty()
        lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == handleOnEvent) {
                    // Removing the observer first means the deferred route runs only once.
                    lifecycle.removeObserver(this)
                    routablePage.getRouter().route(uri, s, callback)
                }
            }
        })
    }

    abstract fun handle(uri: Uri, action: String?, callback: Router.RouteCallback?): Boolean
}
