/*
 * Shows the atlas share popup on the held activity once ShareLauncher's zipped stream delivers it
 * on the main thread.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.Consumer

internal class AtlasMenuConsumer(private val activity: FragmentActivity) :
        Consumer<ShareFragment> {

    override fun accept(t: ShareFragment) { t.show(activity) }
}
