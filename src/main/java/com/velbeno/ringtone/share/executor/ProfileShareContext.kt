/*
 * Pairs an activity with a user profile and defines two RxJava consumers: one puts a string on the
 * system clipboard and shows a success toast, the other only shows a copy-failed toast.
 */
package com.velbeno.ringtone.share.executor

import android.content.ClipboardManager
import android.content.Context
import android.support.v4.app.FragmentActivity
import com.solmetix.android.ringtone.R
import com.kwai.app.toast.ToastUtils
import com.velbeno.ringtone.entity.UserProfile
import io.reactivex.functions.Consumer

class ProfileShareContext(private val activity: FragmentActivity, private val profile: UserProfile) {
    object CopyFailureConsumer : Consumer<Any> {
        override fun accept(t: Any) {
            ToastUtils.show(R.string.copy_failed)
        }
    }

    private class CopyConsumer(private val owner: ProfileShareContext) : Consumer<Any> {
        override fun accept(t: Any) {
            // The emitted value must be a String; any other type fails this cast, so nothing is
            // copied and no toast is shown.
            val content = t as String
            val manager = owner.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.text = content
            ToastUtils.show(R.string.copy_success)
        }
    }
}
