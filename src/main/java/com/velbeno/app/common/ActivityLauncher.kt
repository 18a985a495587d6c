package com.velbeno.app.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.ResultReceiver
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.WeakHashMap

/** The activity behind a context, view, fragment or activity; null when there is none. */
fun resolveActivityOrNull(source: Any?): Activity? = when (source) {
    is Activity -> source
    is Fragment -> source.activity
    is android.app.Fragment -> source.activity
    is View -> resolveActivityOrNull(source.context)
    is ContextWrapper -> resolveActivityOrNull(source.baseContext)
    else -> null
}

private fun requireActivity(source: Any?): Activity =
    resolveActivityOrNull(source) ?: throw IllegalArgumentException("no activity for $source")

/**
 * Finding the activity of a context, view or fragment; starting activities for a result with a
 * callback; the soft keyboard.
 */
object ActivityLauncher {
    private val callbacks = WeakHashMap<Activity, ActivityCallback>()

    @JvmStatic
    fun getActivity(source: Any?): FragmentActivity = requireActivity(source) as FragmentActivity

    @JvmStatic
    fun findActivity(source: Any?): FragmentActivity = getActivity(source)

    @JvmStatic
    fun unwrapActivity(source: Any?): FragmentActivity = getActivity(source)

    @JvmStatic
    fun with(source: Any?): FragmentActivity = getActivity(source)

    @JvmStatic
    fun from(source: Any?): FragmentActivity = getActivity(source)

    @JvmStatic
    fun create(source: Any?): FragmentActivity = getActivity(source)

    @JvmStatic
    fun findBaseActivity(source: Any?): BaseActivity = requireActivity(source) as BaseActivity

    @JvmStatic
    fun getBaseActivity(source: Any?): BaseActivity = findBaseActivity(source)

    /** Starts [intent] for a result; [callback] gets the result with [requestCode], once. */
    @JvmStatic
    fun launch(activity: Activity, intent: Intent, requestCode: Int, callback: ActivityCallback?) {
        val base = activity as? BaseActivity
        if (base != null && callback != null) {
            base.registerResultCallback(object : ActivityCallback {
                override fun onActivityCallback(resultRequestCode: Int, resultCode: Int, data: Intent?) {
                    if (resultRequestCode == requestCode) {
                        base.unregisterResultCallback(this)
                        callback.onActivityCallback(resultRequestCode, resultCode, data)
                    }
                }
            })
        }
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int, callback: ActivityCallback?) =
        launch(activity, intent, requestCode, callback)

    /** Sets (or with null removes) the callback that gets every activity result of [activity]. */
    @JvmStatic
    fun setCallback(activity: Activity, callback: ActivityCallback?) {
        val base = activity as? BaseActivity
        callbacks.remove(activity)?.let { base?.unregisterResultCallback(it) }
        if (callback != null) {
            callbacks[activity] = callback
            base?.registerResultCallback(callback)
        }
    }

    @JvmStatic
    fun setListener(activity: Activity, callback: ActivityCallback?) = setCallback(activity, callback)

    @JvmStatic
    fun openKeyboard(context: Context, view: View?, receiver: ResultReceiver?) {
        view ?: return
        view.requestFocus()
        imm(context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, receiver)
    }

    @JvmStatic
    fun closeKeyboard(context: Context, view: View?, receiver: ResultReceiver?) {
        view ?: return
        imm(context)?.hideSoftInputFromWindow(view.windowToken, 0, receiver)
    }

    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}

/** Same look-ups as [ActivityLauncher] under other names. */
object ActivityResolver {
    @JvmStatic
    fun resolve(source: Any?): BaseActivity = ActivityLauncher.findBaseActivity(source)

    @JvmStatic
    fun resolveActivity(source: Any?): FragmentActivity = ActivityLauncher.getActivity(source)
}

object ActivityUtils {
    @JvmStatic
    fun from(source: Any?): FragmentActivity = ActivityLauncher.getActivity(source)

    @JvmStatic
    fun getActivity(source: Any?): FragmentActivity = ActivityLauncher.getActivity(source)

    @JvmStatic
    fun findActivity(source: Any?): FragmentActivity = ActivityLauncher.getActivity(source)
}

object ActivityUtil {
    @JvmStatic
    fun findActivity(source: Any?): FragmentActivity = ActivityLauncher.getActivity(source)

    @JvmStatic
    fun getActivity(source: Any?): FragmentActivity = ActivityLauncher.getActivity(source)
}

object ActivityHelper {
    @JvmStatic
    fun getActivity(source: Any?): FragmentActivity = ActivityLauncher.getActivity(source)
}

/** The context a view lives in: its activity when it has one. */
object ContextUtils {
    @JvmStatic
    fun getContext(view: View): Context = resolveActivityOrNull(view) ?: view.context
}

object ViewUtils {
    @JvmStatic
    fun getContext(view: View): Context = ContextUtils.getContext(view)
}

val Activity.baseActivity: BaseActivity @JvmName("baseActivityOf") get() = this as BaseActivity

fun Activity.toBaseActivity(): BaseActivity = this as BaseActivity

fun Activity.getBaseActivity(): BaseActivity = this as BaseActivity

fun getBaseActivity(source: Any?): BaseActivity = ActivityLauncher.findBaseActivity(source)

fun View.findActivity(): Activity? = resolveActivityOrNull(this)

@Suppress("UNCHECKED_CAST")
fun <T : Context> View.findContext(): T = (resolveActivityOrNull(this) ?: context) as T

fun Context.wrapFragmentActivity(): FragmentActivity = requireActivity(this) as FragmentActivity

fun Activity.hideKeyboard(view: View?, receiver: ResultReceiver?) = ActivityLauncher.closeKeyboard(this, view, receiver)

fun Activity.hideSoftInput(view: View?, receiver: ResultReceiver?) = ActivityLauncher.closeKeyboard(this, view, receiver)

fun Activity.hideSoftInput() = ActivityLauncher.closeKeyboard(this, currentFocus ?: window?.decorView, null)
