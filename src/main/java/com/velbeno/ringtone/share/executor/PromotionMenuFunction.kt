/*
 * Zipper for ShareLauncher.sharePromotion: builds an untagged popup and, on click, maps the
 * clicked index to a platform name through ShareHelper, then shares the CommonShareModel there.
 * The ShareCallback logs success, failure and cancel with the same bundle ShareLauncher used for
 * the start event, so one share attempt can be traced from start to outcome.
 */
package com.velbeno.ringtone.share.executor

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.middleware.sharekit.api.ShareCallback
import com.velbeno.ringtone.entity.CommonShareModel
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.functions.BiFunction

class PromotionMenuFunction(private val activity: FragmentActivity,
                            private val model: CommonShareModel,
                            private val bundle: Bundle?) : BiFunction<List<ShareFragment.MenuItem>, List<ShareFragment.MenuItem>, ShareFragment> {

    override fun apply(actions: List<ShareFragment.MenuItem>, socialShares: List<ShareFragment.MenuItem>): ShareFragment {
        return buildPromotionPopup(actions, socialShares)
    }

    private fun buildPromotionPopup(actions: List<ShareFragment.MenuItem>, socialShares: List<ShareFragment.MenuItem>): ShareFragment = ShareFragment.Builder()
            .setTopItems(actions)
            .setBottomItems(socialShares)
            .setOnItemClick { index ->
                val platform = ShareHelper.getPlatformName(index)
                // When ShareHelper returns no platform for the clicked index, the click is
                // ignored, with no share and no log event.
                if (platform != null) {
                    ShareHelper.share(activity, platform, model, object : ShareCallback {
                        override fun onStart() {
                        }

                        override fun onSuccess() {
                            // A null bundle is replaced by an empty Bundle, so the event is still
                            // logged, just without parameters.
                            BizLogProxy.logEventWithParams("PROMOTION_TASK_SHARE_SUCCESS", bundle ?: Bundle())
                        }

                        override fun onFailure(t: Throwable?) {
                            // A failure reported without a Throwable is logged with an Exception
                            // whose message is unknown, so the error is still recorded with a
                            // cause.
                            BizLogProxy.logErrorWithParams("PROMOTION_TASK_SHARE_FAIL", bundle ?: Bundle(), t ?: Exception("unknown"))
                        }

                        override fun onCancel() {
                            BizLogProxy.logEventWithParams("PROMOTION_TASK_SHARE_CANCEL", bundle ?: Bundle())
                        }
                    })
                }
            }
            .build()

}
