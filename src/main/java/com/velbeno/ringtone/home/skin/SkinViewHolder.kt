/*
 * Holds the detail screen's skin views and an observer that applies the same lottie rules as the
 * feed card's refreshLottieViews, keyed on skinTag. SkinStateObserver reads the skin from the
 * holder's detailViewModel on every change, so detailViewModel and both lottie views must be set
 * before it first fires.
 */
package com.velbeno.ringtone.home.skin

import android.arch.lifecycle.Observer
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.kwai.app.component.music.controlviews.PlayButtonControlView
import com.kwai.widget.common.XProgressImageView
import com.velbeno.ringtone.ringtone.controlviews.RingtoneDetailViewModel
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.widget.MusicSinWaveView

class SkinViewHolder {
    val skinTag = "1001"

    var detailViewModel: RingtoneDetailViewModel? = null

    lateinit var topRightLottieView: LottieAnimationView

    lateinit var centerLottieView: LottieAnimationView

    lateinit var progressImage: XProgressImageView

    lateinit var followButton: UserFollowButton

    lateinit var sinWaveView: MusicSinWaveView

    lateinit var musicControlView: PlayButtonControlView

    /**
     * Keeps the holder rather than copies of its fields, so each change sees the holder's current
     * view model and views. Example: skin "1001" with a true flag plays both animations and shows
     * the center view, while false keeps the top-right animation running and hides the center one.
     * A null flag or a null detailViewModel throws at !!.
     */
    class SkinStateObserver(private val holder: SkinViewHolder) : Observer<Boolean> {

        override fun onChanged(t: Boolean?) {
            val isPlayable = t!!
            val feedSkin = holder.detailViewModel!!.ringtoneFeed.skin
            if (feedSkin?.feedSkin == holder.skinTag) {
                holder.topRightLottieView.playAnimation()
                if (isPlayable) {
                    holder.centerLottieView.visibility = View.VISIBLE
                    holder.centerLottieView.playAnimation()
                } else {
                    holder.centerLottieView.visibility = View.GONE
                    holder.centerLottieView.cancelAnimation()
                }
            } else {
                holder.centerLottieView.visibility = View.GONE
                holder.topRightLottieView.cancelAnimation()
                holder.centerLottieView.cancelAnimation()
            }
        }

    }

}
