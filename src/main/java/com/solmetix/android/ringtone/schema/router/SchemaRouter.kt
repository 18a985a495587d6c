package com.solmetix.android.ringtone.schema.router

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.net.Uri
import android.os.Bundle
import java.util.WeakHashMap

/**
 * A node of the rt://rt.app route tree. [segment] is the path segment the node answers to.
 */
interface Router {
    fun route(uri: Uri, segment: String, callback: RouteCallback?): Boolean

    interface RouteCallback {
        fun onResult(s: String, bundle: Bundle?)
    }

    interface Options : RouteCallback
    interface Callback : Options
}

object RouteMeta {
    interface Callback : SchemaRouter.Extras

    fun of(callback: Router.RouteCallback?): Callback? = callback as? Callback ?: callback?.let {
        object : Callback {
            override fun onResult(s: String, bundle: Bundle?) = it.onResult(s, bundle)
        }
    }
}

/** A page that builds its own route tree (see getRouter in RouteCallbacksKt). */
interface RoutablePage {
    fun createRouter(): Router
}

/** A page that answers routes sent to it while it is shown. */
interface SchemaHost {
    fun getRouter(): Router
}

/** An activity that owns the route tree of the app. */
interface SchemaRouterProvider {
    fun createSchemaRouter(): BaseSchemaRouter<*>
}

/**
 * Finds the child for the next path segment (a child for "" takes any segment no other child
 * has); when no child takes the uri, the node's own handleAction gets the "action" query value.
 */
abstract class BaseSchemaRouter<T>(val segment: String, host: Any?, next: List<BaseSchemaRouter<*>> = emptyList()) : Router {
    @Suppress("UNCHECKED_CAST")
    val context: T = host as T
    private val children = next.associateBy { it.segment }

    open fun matches(uri: Uri, segment: String): Boolean = segment == this.segment

    override fun route(uri: Uri, segment: String, callback: Router.RouteCallback?): Boolean {
        val meta = RouteMeta.of(callback)
        val next = nextSegment(uri, segment)
        val child = if (next.isNotEmpty() && children.containsKey(next)) children[next] else children[""]
        if (child != null && child.matches(uri, next) && child.route(uri, next, meta)) {
            return true
        }
        return handleAction(uri, uri.getQueryParameter("action"), meta)
    }

    private fun nextSegment(uri: Uri, segment: String): String {
        val index = uri.pathSegments.indexOf(segment)
        return if (index >= 0 || segment == this.segment && segment == "") uri.pathSegments.getOrNull(index + 1).orEmpty() else ""
    }

    open fun handleAction(uri: Uri, action: String?, extra: SchemaRouter.Extras?): Boolean = false

    /** Routes the uri through the host page once its lifecycle reaches [event]. */
    fun routeWithLifecycle(uri: Uri, callback: Router.RouteCallback?, host: SchemaHost, lifecycle: Lifecycle, event: Lifecycle.Event) {
        lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner, e: Lifecycle.Event) {
                if (e == event) {
                    lifecycle.removeObserver(this)
                    host.getRouter().route(uri, segment, callback)
                }
            }
        })
    }
}

/** A leaf that handles its segment; host is the "action" query value. */
abstract class SchemaRouter<T>(segment: String, context: T) : BaseSchemaRouter<T>(segment, context) {
    interface Extras : Router.Callback

    abstract fun handle(uri: Uri, host: String?, callback: RouteMeta.Callback?): Boolean

    override fun handleAction(uri: Uri, action: String?, extra: Extras?): Boolean = handle(uri, action, RouteMeta.of(extra))
}

/** A leaf that handles its segment; extra is the "action" query value. */
abstract class BaseRouter<T>(segment: String, context: T) : BaseSchemaRouter<T>(segment, context) {
    abstract fun route(uri: Uri, extra: String?, options: Router.Options?): Boolean

    override fun handleAction(uri: Uri, action: String?, extra: SchemaRouter.Extras?): Boolean = route(uri, action, extra as Router.Options?)
}

/** The route tree of a page that handles only actions. */
abstract class HostRouter<T>(segment: String, host: T, next: List<BaseSchemaRouter<*>>) : BaseSchemaRouter<T>(segment, host, next) {
    abstract fun handle(uri: Uri, action: String?, callback: Router.Callback?): Boolean

    override fun handleAction(uri: Uri, action: String?, extra: SchemaRouter.Extras?): Boolean = handle(uri, action, extra)
}

object SchemaRouters {
    private val routers = WeakHashMap<SchemaRouterProvider, BaseSchemaRouter<*>>()

    /** The provider's tree, built once while the provider lives. */
    @JvmStatic
    fun routerOf(provider: SchemaRouterProvider): BaseSchemaRouter<*> = routers.getOrPut(provider) { provider.createSchemaRouter() }

    /** A callback only when the uri names one in its "callback" query value. */
    @JvmStatic
    fun bundleOf(uri: Uri, func: (String, Bundle) -> Unit): RouteMeta.Callback? =
        if (uri.getQueryParameter("callback").isNullOrEmpty()) null else object : RouteMeta.Callback {
            override fun onResult(s: String, bundle: Bundle?) = func(s, bundle ?: Bundle())
        }

    /** Reports the bundle under the uri's "callback" query value. */
    @JvmStatic
    fun dispatch(uri: Uri, callback: Router.RouteCallback?, bundle: Bundle) {
        val name = uri.getQueryParameter("callback")
        if (!name.isNullOrEmpty()) callback?.onResult(name, bundle)
    }
}

object SchemaRouterUtils {
    @JvmStatic
    fun dispatch(uri: Uri, callback: Router.RouteCallback?, bundle: Bundle) = SchemaRouters.dispatch(uri, callback, bundle)
}
