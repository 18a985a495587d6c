package com.kwai.kt.extensions

import android.arch.lifecycle.MutableLiveData
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.transition.TransitionManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentArgumentsUtil
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.kwai.app.controlviews.v2.ListControlView
import com.velbeno.mvvm.ViewBindingManager as ControlViewProvider
import com.velbeno.utility.AppContext
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

// Other names of the fragment helpers of FragmentArgumentsKt: the binder (controlViewProvider),
// the Rx lifecycle (rxLifecycle) and the arguments (fragmentArguments).

fun Fragment.viewModelBinder(): ControlViewProvider = controlViewProvider()

@JvmName("viewModelBinderOf")
fun viewModelBinder(fragment: Fragment): ControlViewProvider = fragment.controlViewProvider()

fun Fragment.controlViewBinder(): ControlViewProvider = controlViewProvider()

fun Fragment.viewModel(): ControlViewProvider = controlViewProvider()

val Fragment.viewModelProvider: ControlViewProvider get() = controlViewProvider()

fun Fragment.rxLifecycleProvider() = rxLifecycle()

@JvmName("rxLifecycleProviderOf")
fun rxLifecycleProvider(fragment: Fragment) = fragment.rxLifecycle()

val Fragment.rxLifecycleProvider get() = rxLifecycle()

fun lifecycleTransformer(fragment: Fragment) = fragment.rxLifecycle()

fun Fragment.argumentsUtil(): FragmentArgumentsUtil<*> = fragmentArguments()

@JvmName("argumentsUtilOf")
fun argumentsUtil(fragment: Fragment): FragmentArgumentsUtil<*> = fragment.fragmentArguments()

val Fragment.argumentsUtil: FragmentArgumentsUtil<*> get() = fragmentArguments()

fun Fragment.args(): FragmentArgumentsUtil<*> = fragmentArguments()

@JvmName("fragmentArgumentsOf")
fun fragmentArguments(fragment: Fragment): FragmentArgumentsUtil<*> = fragment.fragmentArguments()

fun <T : Fragment> putSerializableArgument(fragment: T, key: String, value: Serializable): T =
    fragment.putSerializableArg(key, value)

/** Registers [subscriber] with the greenrobot EventBus once. */
fun Any.registerEventBus(subscriber: Any = this) {
    val bus = EventBus.getDefault()
    if (!bus.isRegistered(subscriber)) {
        bus.register(subscriber)
    }
}

fun register(subscriber: Any) = subscriber.registerEventBus(subscriber)

/** Dip to pixels with the application context. */
fun toPixels(dp: Float): Int = ViewUtils.dip2px(AppContext.context, dp)

fun getColor2(id: Int): Int = ResourceUtils.getColor(id)

fun getDrawable2(id: Int): Drawable = ResourceUtils.getDrawable(id)

/** Keeps [liveData] equal to the text of the edit view; see [listener]. */
fun EditText.bindTextToLiveData(liveData: MutableLiveData<String>?) = listener(liveData)

@JvmName("bindTextToLiveDataOf")
fun bindTextToLiveData(editText: EditText, liveData: MutableLiveData<String>?) = editText.listener(liveData)

/** Puts [text] on the clipboard. */
fun copyToClipboard(text: String) {
    val clipboard = AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
}

fun copyToClipboard(@Suppress("UNUSED_PARAMETER") owner: Any?, text: String) = copyToClipboard(text)

fun beginBoundsTransition(listControlView: ListControlView<*, *, *, *>, itemView: ViewGroup, vararg excludeIds: Int) =
    listControlView.beginChangeBoundTransition(itemView, *excludeIds)

object TransitionExtensions {
    @JvmStatic
    fun beginDelayedTransition(@Suppress("UNUSED_PARAMETER") owner: Any?, view: View) {
        (view as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
    }
}
