/*
 * A loading presenter whose reset and bind do nothing, so no loading state is shown.
 */
package com.velbeno.ringtone.comment

import com.kwai.pagelist.loading.LoadingPresenter
import com.kwai.pagelist.loading.LoadingView

class EmptyCallback : LoadingPresenter {
    override fun reset() {

    }

    override fun bind(view: LoadingView?) {

    }

}
