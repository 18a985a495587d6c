/*
 * Shows the plain link popup; ShareLauncher attaches it with doAfterNext, so it runs after the
 * caller's own subscriber has received the fragment.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.Consumer

internal class PlainLinkMenuConsumer(private val activity: FragmentActivity) :
        Consumer<ShareFragment> {

    override fun accept(t: ShareFragment) { t.show(activity) }
}
