package com.kwai.app.common.utils

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.velbeno.utility.AppContext
import com.velbeno.utility.Log
import com.velbeno.utility.ResourceUtils
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.ReadOnlyProperty

/** Times named sections: begin/start marks the start, end logs the time since then. */
object PerfTracer {
    private val starts = ConcurrentHashMap<String, Long>()

    @JvmStatic
    val tracer: PerfTracer get() = this

    @JvmStatic
    fun begin(name: String) {
        starts[name] = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun start(name: String) = begin(name)

    @JvmStatic
    @JvmOverloads
    fun end(name: String, detail: Any? = null) {
        val start = starts.remove(name) ?: return
        Log.d("PerfTracer", "$name ${SystemClock.elapsedRealtime() - start}ms" + (detail?.let { " $it" } ?: ""))
    }
}

object TraceUtils {
    @JvmStatic
    fun begin(name: String) = PerfTracer.begin(name)

    @JvmStatic
    fun end(name: String, detail: Any?) = PerfTracer.end(name, detail)
}

object DebugLog {
    @JvmStatic
    fun log(name: String) = PerfTracer.begin(name)

    @JvmStatic
    fun logEnd(name: String, detail: Any?) = PerfTracer.end(name, detail)
}

/** Files on the io side of a chain: each call is an Observable that does the work when subscribed. */
object FileOps {
    @JvmStatic
    fun deleteFile(file: File): Observable<Boolean> = Observable.fromCallable { !file.exists() || file.delete() }

    @JvmStatic
    fun copyFile(source: File, dest: File): Observable<Boolean> = source.copyFileAsync(dest)
}

object FileUtils {
    @JvmStatic
    fun copy(source: File, dest: File): Observable<Boolean> = source.copyFileAsync(dest)

    @JvmStatic
    fun ensureDir(dir: File?): File? = dir?.also { if (!it.isDirectory) it.mkdirs() }
}

fun File.rxRenameTo(dest: File): Observable<Boolean> = Observable.fromCallable {
    if (dest.exists()) dest.delete()
    renameTo(dest)
}

/** Directories of the app under its cache directory. */
object KwaiDir {
    @JvmStatic
    fun getDiagnosisDir(): File = FileUtils.ensureDir(File(AppContext.context.cacheDir, "diagnosis"))!!

    @JvmStatic
    fun getTmpDir(): File = FileUtils.ensureDir(File(AppContext.context.cacheDir, "tmp"))!!
}

/** Status bar styles of fragments (see StatusBarUtils.kt and WindowExtensionsKt.kt). */
object StatusBarUtils {
    @JvmStatic
    fun <F : Fragment> enableStatusBarPadding(fragment: F): F = fragment.also { it.activity?.window?.setTransparentStatusBar() }

    @JvmStatic
    fun <F : Fragment> disableStatusBarPadding(fragment: F): F = fragment.also { it.activity?.window?.setLightStatusBar() }

    @JvmStatic
    fun <F : Fragment> setFullscreenLayout(fragment: F): F = fragment.also {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            it.activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    @JvmStatic
    fun setTransparentStyle(fragment: Fragment) {
        // Called on every scroll and layout of a page; the window is set up once, as each change of
        // its attributes lays the window out again.
        fragment.activity?.window?.takeIf { it.statusBarColor != android.graphics.Color.TRANSPARENT }?.setTransparentStatusBar()
    }

    @JvmStatic
    fun setOpaqueStyle(fragment: Fragment) {
        fragment.activity?.window?.setLightStatusBar()
    }
}

fun getContentView(window: Window): ViewGroup = window.contentView

fun Window.clearLightStatusBar(): Window {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
    return this
}

/** Runs [action] on each click of [view]. */
object ClickUtils {
    @JvmStatic
    fun setOnClick(view: View, action: Runnable) = view.setOnClickListener { action.run() }
}

/** A click listener that ignores clicks coming within half a second of the last one it passed on. */
abstract class DebounceClickListener : View.OnClickListener {
    private var last = 0L

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500L) {
            last = now
            onDebouncedClick(v)
        }
    }

    abstract fun onDebouncedClick(v: View?)
}

object BundleUtils {
    @JvmStatic
    fun toBundle(value: Any): Bundle = value.toBundle()
}

/** 12dp in pixels. */
fun getDimenPx12(): Int = DimensionUtils.dpToPx(12f)

fun getRootDrawable(@Suppress("UNUSED_PARAMETER") view: TextView, id: Int): Drawable = ResourceUtils.getDrawable(id)

/** A view property that fails with the id when the view is missing; see [bindView]. */
fun <T, V : View> T.requiredView(id: Int, finder: (Int) -> View?): ReadOnlyProperty<T, V> =
    bindView<T, V>(id) { _, viewId -> finder(viewId) }

/**
 * Immersive mode of a fragment's window (android.support.v4.app.ImmersiveUtils) and the swipe-back
 * lock of its activity, which is held while any fragment has it locked.
 */
object ImmersiveUtils {
    private val swipeLocks = java.util.WeakHashMap<android.app.Activity, Int>()

    @JvmStatic
    fun from(fragment: Fragment): android.support.v4.app.ImmersiveUtils? =
        fragment.activity?.window?.let { android.support.v4.app.ImmersiveUtils(it) }

    @JvmStatic
    fun applyImmersive(immersive: android.support.v4.app.ImmersiveUtils?) {
        immersive?.enterImmersive()
    }

    @JvmStatic
    fun isSwipeLocked(fragment: Fragment): Boolean = fragment.activity?.let { (swipeLocks[it] ?: 0) > 0 } ?: false

    @JvmStatic
    fun lockSwipe(fragment: Fragment) {
        fragment.activity?.let { swipeLocks[it] = (swipeLocks[it] ?: 0) + 1 }
    }

    @JvmStatic
    fun unlockSwipe(fragment: Fragment) {
        fragment.activity?.let { a -> swipeLocks[a]?.let { if (it <= 1) swipeLocks.remove(a) else swipeLocks[a] = it - 1 } }
    }
}

// Function forms of extensions of this package, for the callers that pass the receiver as the
// first argument.

fun <T> ioToMain(observable: Observable<T>): Observable<T> = observable.ioToMain()

fun subscribeQuietly(observable: Observable<*>): io.reactivex.disposables.Disposable = observable.subscribeQuietly()

fun applyStatusBarPadding(window: Window): Window = window.applyStatusBarPadding()

fun removeStatusBarPadding(window: Window): Window = window.removeStatusBarPadding()

fun hideSoftInput(view: View) = view.hideSoftInput()

fun addOneShotLayoutListener(view: View, listener: android.view.ViewTreeObserver.OnGlobalLayoutListener): View =
    view.addOneShotLayoutListener(listener)
