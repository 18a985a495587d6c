/*
 * Opens the liked ringtone from a like row. If the item has no ringtone, it only shows a
 * deleted-work toast. Otherwise it fetches the ringtone again by id, with a loading indicator tied
 * to the holder's activity2, maps the response and shows the detail fragment with the returned
 * feed. Errors are passed to ErrorToastConsumer.
 */
package com.velbeno.ringtone.notice.controlviews

import android.support.v4.app.FragmentActivity
import android.view.View
import com.kwai.app.common.utils.getContextComponent
import com.kwai.app.common.utils.withLoading
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.LikeNotifyItem
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment

internal class RingtoneClickListener(
    private val holder: LikeNotifyViewHolder,
    private val item: LikeNotifyItem
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (item.ringtone == null) {
            Toaster.showLong("该作品已被删除")
            return
        }

        ApiManager.apiService.getSingleRingtone(item.ringtone?.id)
            .withLoading(holder.activity2)
            .map(ResponseMapper())
            .subscribe({
                // The host activity is read from the holder's view context when the response
                // arrives and is cast to FragmentActivity.
                RingtoneDetailFragment()
                    .putSerializableArg("feed", it!!.feed)
                    .show(holder.view.getContextComponent() as FragmentActivity)
            }, ErrorToastConsumer(holder.activity2))
    }
}
