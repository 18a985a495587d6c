/*
 * Renders one row of the play list, where the row's look depends on the view model's LiveData
 * (currentItem, playing, loadingOrPlaying) and on an asynchronous cache check for RingtoneFeed
 * items. bindPlayState is the central refresh: it sets title, colors, number and spectrum state,
 * then calls bindDownloadState and bindLikeState, so any play-state change also refreshes the
 * download and like icons. The click handlers for the like button, the download area and the whole
 * row either call the view model or start login, download or share flows, and each logs an event.
 * A subscription to RingtoneOpEvent on the event bus refreshes the download icon when this row's
 * ringtone is downloaded or its file deleted.
 */
package com.velbeno.ringtone.home.playlist

import android.arch.lifecycle.Observer
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.ignoreResult
import com.kwai.common.rx.utils.subscribeRx2
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AnimIconTextButton
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.SpectrumView
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginFragment
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.log.ringtone.genLogBaseBundle
import com.velbeno.ringtone.log.ringtone.logPlayClick
import com.velbeno.ringtone.share.executor.ShareExecutor
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class PlayListItemHolder(parent: ViewGroup) : BaseControlView<PlayListItemControlViewModel, View>() {
    /**
     * Kept so createRootView can inflate the row layout into the list's parent without attaching
     * it.
     */
    private val parentView: ViewGroup = parent

    override fun createRootView(): View {
        return ViewUtils.inflate(parentView, R.layout.list_item_play_list)
    }

    private val numberView: TextView = findView(R.id.numberView)
    private val playStateView: SpectrumView = findView(R.id.playStateView)
    private val musicTitleView: TextView = findView(R.id.musicTitleView)
    private val downloadViewWrapper: View = findView(R.id.downloadViewWrapper)
    val downloadView: DesignStateImageView = findView(R.id.downloadView)
    val likeStateView: AnimIconTextButton = findView(R.id.likeStateView)

    /**
     * The binds and listeners set here read viewModel lazily at click or emit time, so they act on
     * whichever view model is bound when they fire.
     */
    override fun onBindViewModel(vm: PlayListItemControlViewModel) {
        // Draws the row once right away instead of waiting for the first LiveData emission.
        bindPlayState()

        viewModel?.currentItem
                ?.observe(lifecycleOwner, Observer { bindPlayState() })

        // A loadingOrPlaying change only redraws the like icon, not the play state.
        viewModel?.loadingOrPlaying
                ?.observe(lifecycleOwner, Observer { bindLikeState() })

        viewModel?.playing
                ?.observe(lifecycleOwner, Observer { bindPlayState() })

        // The like button acts only for RingtoneFeed items; a user who is not logged in gets the
        // login dialog instead.
        likeStateView.setOnClickListener {
            if (viewModel == null) {
                return@setOnClickListener
            }
            val fm = fragmentActivity ?: return@setOnClickListener
            if (AccountManager.getInstance().hasLogin()) {
                val item = viewModel?.item
                val ringtoneFeed = item?.realItem as? RingtoneFeed
                if (ringtoneFeed != null) {
                    BizLogProxy.logEventWithParams("LIST_LIKE", ringtoneFeed.genLogBaseBundle())
                    // If the feed is already liked, only logLikeAction runs; otherwise the like
                    // animation plays before logPlayAction, so the icon shows feedback before any
                    // state change is bound back.
                    if (ringtoneFeed.isLiked) {
                        viewModel!!.logLikeAction()
                    } else {
                        likeStateView.playAnimation()
                        viewModel!!.logPlayAction()
                    }
                }
            } else {
                LoginFragment().show(fm)
            }
        }

        downloadViewWrapper.setOnClickListener {
            val item = viewModel?.item
            // Rows whose item is not a RingtoneFeed ignore taps on the download area.
            val ringtoneFeed = item?.realItem as? RingtoneFeed ?: return@setOnClickListener
            val disposable = RingtoneDownloadManager.getInstance()
                    .checkCached(ringtoneFeed)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // true means the file is already cached, so a toast is shown; otherwise
                        // the share executor runs its download action, which needs the hosting
                        // activity to be non-null.
                        if (it) {
                            ToastUtils.show(R.string.post_has_download)
                        } else {
                            ShareExecutor(fragmentActivity!!, ringtoneFeed).handleAction(R.string.download)
                        }
                    }, ErrorToastConsumer(null))
            disposable.ignoreResult()
        }

        // Tapping the row toggles playback: pause only when this row is the current item and
        // playing, otherwise play this item.
        rootView.setOnClickListener {
            if (fragmentActivity == null || viewModel == null)
                return@setOnClickListener
            val viewModel = viewModel ?: return@setOnClickListener
            viewModel.getCurrentFeed()?.let {
                it.logPlayClick()
            }
            // Falls back to an empty Bundle so the LIST_PLAY and LIST_PAUSE events are logged even
            // when there is no current feed.
            val bundle = viewModel.getCurrentFeed()?.genLogBaseBundle() ?: Bundle()
            // currentItem and playing are read with !!, so both must hold a value before the row
            // can be tapped.
            if (viewModel.currentItem.value!!) {
                if (viewModel.playing.value!!) {
                    BizLogProxy.logEventWithParams("LIST_PAUSE", bundle)
                    viewModel.pausePlayback()
                } else {
                    BizLogProxy.logEventWithParams("LIST_PLAY", bundle)
                    viewModel.playItem()
                }
            } else {
                BizLogProxy.logEventWithParams("LIST_PLAY", bundle)
                viewModel.playItem()
            }
        }

        // refresh the download icon when this item's file was downloaded or deleted
        RxEventBus.toObservable(RingtoneOpEvent::class.java).compose(ownerRxLifecycleProvider.bindToLifecycle())
                .subscribeRx2 { it: RingtoneOpEvent ->
                    val item = viewModel?.item
                    // Matching is by id, so the event's feed and this row's feed can be different
                    // objects for the same ringtone.
                    val ringtoneFeed = item?.realItem
                    val eventRingtone = it.ringtoneFeed
                    val isMatchedRingtone = eventRingtone != null
                            && eventRingtone.id == (ringtoneFeed as? RingtoneFeed)?.id
                    if (isMatchedRingtone) {
                        // Other ringtone operations are ignored here; only a finished download or
                        // a deleted file changes the download icon.
                        if (it.ringtoneOp == RingtoneOp.DOWNLOAD_COMPLETE || it.ringtoneOp == RingtoneOp.DOWNLOAD_FILE_DELETE) {
                            bindDownloadState()
                        }
                    }
                }
    }

    /**
     * Returns early when no view model is bound; a null currentItem or playing value throws.
     */
    private fun bindPlayState() {
        val viewModel = viewModel ?: return
        // The cast assumes the view model's item is always a PlayableItem; realItem then says
        // whether it is a RingtoneFeed.
        val item = viewModel.item as PlayableItem<*>
        val isCurrent = viewModel.currentItem.value!!
        val isPlaying = viewModel.playing.value!!
        musicTitleView.text = item.name
        musicTitleView.isSelected = isCurrent

        // The current row's title and number use one color resource and other rows use another, so
        // selection stays visible when the spectrum is hidden.
        if (isCurrent) {
            musicTitleView.setTextColor(ColorStateList.valueOf(ColorUtils.getColor(R.color.color_5E2AFF)))
            numberView.setTextColor(ColorStateList.valueOf(ColorUtils.getColor(R.color.color_5E2AFF)))
        } else {
            musicTitleView.setTextColor(ColorStateList.valueOf(ColorUtils.getColor(R.color.color_475669)))
            numberView.setTextColor(ColorStateList.valueOf(ColorUtils.getColor(R.color.color_475669)))
        }

        // smaller text for longer item numbers
        when ((viewModel.indexInPlayList() + 1).toString().length) {
            1 -> {
                numberView.textSize = 14F
            }
            2 -> {
                numberView.textSize = 12F
            }
            3 -> {
                numberView.textSize = 9F
            }
            4 -> {
                numberView.textSize = 8F
            }
        }

        // The spectrum replaces the number only while the current item plays; a paused current
        // item pauses the spectrum and shows its number, and every other row stops it.
        if (isCurrent) {
            if (isPlaying) {
                playStateView.visibility = View.VISIBLE
                playStateView.start()
                numberView.visibility = View.GONE
            } else {
                playStateView.visibility = View.GONE
                playStateView.pause()
                numberView.visibility = View.VISIBLE
                numberView.text = "${viewModel.indexInPlayList() + 1}"
            }
        } else {
            playStateView.visibility = View.GONE
            playStateView.stop()
            numberView.visibility = View.VISIBLE
            numberView.text = "${viewModel.indexInPlayList() + 1}"
        }

        bindDownloadState()
        bindLikeState()
    }

    /**
     * Only RingtoneFeed items show the like button; other item types hide it.
     */
    private fun bindLikeState() {
        val ringtoneFeed = viewModel?.item?.realItem as? RingtoneFeed
        when {
            ringtoneFeed != null -> {
                likeStateView.visibility = View.VISIBLE
                updateLikeIcon(ringtoneFeed.isLiked)
            }
            else -> likeStateView.visibility = View.GONE
        }
    }

    /**
     * A null isLiked leaves the icon as it was.
     */
    private fun updateLikeIcon(isLiked: Boolean?) {
        if (isLiked != null) {
            if (isLiked) {
                likeStateView.setIconDrawableWithColors(
                        R.drawable.icon_universal_like_light_fills,
                        R.color.color_FF2D55,
                        0)
            } else {
                likeStateView.setIconDrawableWithColors(
                        R.drawable.icon_universal_like_light,
                        R.color.color_B8C3D2,
                        0
                )
            }
        }
    }

    /**
     * The download area is shown only for the current row when its item is a RingtoneFeed; every
     * other row hides it and skips the cache check.
     */
    private fun bindDownloadState() {
        val isCurrent = viewModel!!.currentItem.value!!
        val ringtoneFeed = viewModel?.item?.realItem as? RingtoneFeed
        downloadViewWrapper.visibility = when {
            ringtoneFeed != null -> {
                if (isCurrent) View.VISIBLE else View.GONE
            }
            else -> View.GONE
        }

        if (isCurrent && ringtoneFeed != null) {
            val disposable = RingtoneDownloadManager.getInstance()
                    .checkCached(ringtoneFeed)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ownerRxLifecycleProvider.bindToLifecycle())
                    .subscribe(Consumer {
                        // A cached file shows the fixed success icon; otherwise a state drawable
                        // with normal and pressed colors is used.
                        if (it) {
                            downloadView.setImageResource(R.drawable.icon_universal_download_succeed)
                        } else {
                            downloadView.setStateDrawable(
                                    R.drawable.icon_universal_download_default,
                                    R.color.color_B8C3D2,
                                    R.color.color_DCE4EE
                            )
                        }
                    }, Consumer {
                        // errors while checking the download state are ignored
                    })
            disposable.ignoreResult()
        }
    }
}
