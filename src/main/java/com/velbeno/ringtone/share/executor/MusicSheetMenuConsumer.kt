/*
 * Shows the music sheet share popup on the held activity; ShareLauncher's observeOn makes this run
 * on the main thread.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.Consumer

public class MusicSheetMenuConsumer(private val activity : FragmentActivity) : Consumer<ShareFragment> {

    override fun accept(t: ShareFragment) {
        t.show(activity)
    }
}
