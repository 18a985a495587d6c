/*
 * Binds one row of a draft-audio list: it inflates the row into parent, fills it from the view
 * model's item, and shows the expanded controls only while the view model's selected value is
 * true. A child play toggle is registered under the play button id, and the playing value of its
 * view model starts and stops the wave animation. Two relabeled buttons and a more menu lead to
 * three actions: opening a clip editor, setting the item's file as phone and/or alarm ringtone,
 * and deleting the draft. Deleting removes the item from the shared list data source and posts a
 * draft-list-changed event.
 */
package com.velbeno.ringtone.profile.controlviews

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.controlviews.PlayToggleButton
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.castTo
import com.kwai.app.common.utils.toBundle
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.setPageName
import com.kwai.widget.common.IconTextButton
import com.kwai.widget.common.XProgressImageView
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.app.fragment.FrameFragment
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.gifshow.fragment.dialog.MultipleSelectableOptionFragment
import com.velbeno.gifshow.rxbus.event.DraftListChangedEvent
import com.velbeno.media.AudioItem
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.atlas.RingtoneCache
import com.velbeno.ringtone.edit.clip.AudioClipFragment
import com.velbeno.ringtone.edit.utils.StorageDirs
import com.velbeno.ringtone.home.skin.PlayButtonSkin
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.ringtone.home.Refreshable
import com.velbeno.ringtone.util.install.RingtoneSetter
import com.velbeno.ringtone.widget.MusicSinWaveView
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.StringUtils
import com.velbeno.utility.ViewUtils
import java.io.File

/**
 * parent is used only as the container the row layout is inflated into.
 */
class DraftItemControlView(private val parent: ViewGroup) :
    BaseControlView<DraftItemControlViewModel,View>(){

    /**
     * The toggle is keyed by the play button id, and onBindViewModel fetches the child view model
     * with the same key, so the two keys must stay equal.
     */
    init {
        addChild(R.id.playButtonView.toLong(), PlayToggleButton(findView(R.id.playButtonView)))
    }

    /**
     * This is the same view the toggle wraps; this class only changes its visibility, in
     * applySelected.
     */
    private val playButton: XProgressImageView = findView(R.id.playButtonView)
    private val rankNumber: AppCompatTextView = findView(R.id.rankNumberView)
    private val musicName: AppCompatTextView = findView(R.id.musicNameView)
    private val authorDuration: FastTextView = findView(R.id.authorNameDotDuration)
    /**
     * The wave animation is started and stopped by the playing observer and stopped by
     * applySelected on selection.
     */
    val sinWaveView: MusicSinWaveView = findView(R.id.expendWaveView)
    private val expendBottom: View = findView(R.id.expendBottomView)
    private val likeButton: IconTextButton = findView(R.id.likeCountView)
    private val commentButton: IconTextButton = findView(R.id.commentExpendView)
    private val downloadButton: IconTextButton = findView(R.id.downloadExpendView)
    private val moreButton: IconTextButton = findView(R.id.moreExpendView)
    /**
     * Applied at the end of each bind and released in unbind.
     */
    private val skinHelper = PlayButtonSkin()

    override fun createRootView(): View {
        return ViewUtils.inflate(parent, R.layout.list_item_draft_item)
    }

    /**
     * Requires selected to hold a non-null value and the play child view model to exist, since
     * both are read with !! and would throw otherwise.
     */
    override fun onBindViewModel(vm: DraftItemControlViewModel) {
        super.onBindViewModel(vm)
        downloadButton.visibility = View.GONE
        // Applies the current selection at once; the observer below follows later changes.
        applySelected(viewModel!!.selected.value!!)
        bindInfo()
        viewModel!!.selected.observe(lifecycleOwner, Observer {
            applySelected(it!!)
        })
        // Null playing values are ignored; true stops and then starts the wave so each play
        // restarts it, and false only stops it.
        viewModel!!.getChild<PlayerItemControlViewModel>(R.id.playButtonView.toLong())!!.playing?.observe(lifecycleOwner, Observer { playing ->
            if (playing == null) {
                return@Observer
            }
            if (playing) {
                sinWaveView.stopAnimation()
                sinWaveView.startAnimation()
            } else {
                sinWaveView.stopAnimation()
            }
        })
        // bindInfo relabels likeButton and commentButton, so here they trigger set-ringtone and
        // clip-and-publish, not like or comment.
        likeButton.setOnClickListener {
            BizLogProxy.logEventWithParams("SET_RING", itemBundle)
            setAsRingtone()
        }
        commentButton.setOnClickListener {
            BizLogProxy.logEventWithParams("CLIP_AND_PUBLISH", itemBundle)
            clipAndPublish()
        }
        skinHelper.applyThemeColors(this)
    }

    /**
     * Built on every read; falls back to an empty Bundle when there is no view model or item, so
     * the log calls always get a bundle.
     */
    private val itemBundle: Bundle
        private get() {
            return viewModel?.item?.toBundle() ?: Bundle()
        }

    /**
     * Releases the skin helper before the base class unbinds.
     */
    override fun unbind() {
        skinHelper.unbind()
        super.unbind()
    }

    /**
     * Both action buttons get the same gray tint as the duration text below.
     */
    private fun bindInfo() {
        likeButton.text = "设为铃声"
        commentButton.text = "编辑发布"
        likeButton.setIconDrawable(
            DesignDrawables2.tintedResDrawable(
                R.drawable.icon_nav_notification_normal,
                R.color.color_B8C3D2
            )
        )
        commentButton.setIconDrawable(
            DesignDrawables2.tintedResDrawable(
                R.drawable.icon_universal_publish,
                R.color.color_B8C3D2
            )
        )

        musicName.text = viewModel!!.item.name
        // The shown rank is 1-based: an item at index 0 shows "1".
        rankNumber.text =
            (viewModel!!.feedsListViewModel.indexOfItem(viewModel!!.item) + 1).toString()
        val dotString: CharSequence =
            StringUtils.formatDuration(viewModel!!.item!!.duration)
        val duration = SpannableString(dotString)
        val grayColor = ColorUtils.getColor(R.color.color_B8C3D2)
        // The span covers the whole string, from 0 to its length, so the full duration is gray.
        duration.setSpan(
            ForegroundColorSpan(grayColor),
            0,
            duration.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        authorDuration.text = duration
        // Set again on each bind, replacing the earlier listener.
        moreButton.setOnClickListener(View.OnClickListener {
            BizLogProxy.logEvent("CLICK_MORE_OPERATION")
            showMoreMenu()
        })
    }

    /**
     * Does nothing when there is no activity to show the dialog in.
     */
    private fun showMoreMenu() {
        if (fragmentActivity != null) {
            val deleteMenu = SpannableString(ColorUtils.getString(R.string.delete_draft))
            // Colors only the first four characters of the delete label.
            deleteMenu.setSpan(
                ForegroundColorSpan(
                    ColorUtils.getColor(
                        R.color.color_FF2D55
                    )
                ), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Each option is identified by its string resource id, which onOptionClick receives
            // and matches below; the delete option also carries the colored text.
            val menuDialog = BottomOptionFragment.Builder()
                .addOption(BottomOptionFragment.OptionItem(R.string.edit_post))
                .addOption(BottomOptionFragment.OptionItem(R.string.share_set_ring))
                .addOption(BottomOptionFragment.OptionItem(R.string.delete_draft, deleteMenu))
                .setOnOptionClickListener(object : BottomOptionFragment.OnOptionClickListener {
                    override fun onOptionClick(textResId: Int) {
                        // Ids other than the three options are ignored.
                        when (textResId) {
                            R.string.edit_post -> {
                                BizLogProxy.logEventWithParams("CLICK_CLIP", itemBundle)
                                this@DraftItemControlView.clipAndPublish()
                            }
                            R.string.share_set_ring -> {
                                BizLogProxy.logEventWithParams("SET_RING", itemBundle)
                                this@DraftItemControlView.setAsRingtone()
                            }
                            R.string.delete_draft -> {
                                BizLogProxy.logEventWithParams("DELETE_DRAFT", itemBundle)
                                this@DraftItemControlView.deleteDraft()
                            }
                        }
                    }
                }).build().setPageName("LOCAL_MORE_POPUP").castTo<BottomOptionFragment>()
            menuDialog.show(
                fragmentActivity!!
            )
        }
    }

    /**
     * Does nothing without both an activity and a view model.
     */
    private fun clipAndPublish() {
        if (fragmentActivity != null) {
            if (viewModel != null) {
                // Pauses the shared list player before the editor opens.
                MusicListPlayer.getInstance().controller.pause()
                val item = viewModel!!.item!!
                val clipFragment =
                    AudioClipFragment()
                // The item's realItem must be an AudioItem, or the cast throws.
                val params =
                    AudioParams(0, (item.realItem as AudioItem).path)
                // Arguments are attached to the fragment before it is shown.
                FragmentArgs.of(clipFragment)
                    .setParcelableArgument(AudioClipFragment.clipParamsKey, params)
                    .setArgument(AudioClipFragment.feedSkinIdKey, (item.realItem as AudioItem).skin)
                clipFragment.show(fragmentActivity!!)
                // On dismiss, the owning page is refreshed only if the lifecycle owner implements
                // Refreshable, so edits made in the editor can show in the list.
                clipFragment.setOnDismissListener(object : FrameFragment.OnDismissListener {
                    override fun onDismiss(fragment: FrameFragment?) {
                        if (lifecycleOwner is Refreshable) {
                            lifecycleOwner.castTo<Refreshable>().refresh()
                        }
                    }
                })
            }
        }
    }

    /**
     * The path is read when the dialog is built, not when the user confirms.
     */
    private fun setAsRingtone() {
        if (fragmentActivity != null) {
            val path = (viewModel!!.item!!.realItem as AudioItem).path
            // Throws if the activity is not a BaseActivity.
            val activity = fragmentActivity as BaseActivity
            val fragment = MultipleSelectableOptionFragment.Builder()
                .addMenuItem(MultipleSelectableOptionFragment.MultipleOptionItem(R.drawable.icon_univerial_phone_large_normal, R.string.set_phone_ring))
                .addMenuItem(
                    MultipleSelectableOptionFragment.MultipleOptionItem(
                        R.drawable.icon_univerial_clock_large_normal,
                        R.string.set_clock_ring
                    )
                )
                .setActionListener(object : MultipleSelectableOptionFragment.MultipleActionListener {
                    override fun onCancel() {}
                    // Each selected option is applied on its own, so both can run, and an empty
                    // selection does nothing.
                    override fun onSure(ids: List<Int>) {
                        // Checked again because the row may be unbound or lose its activity while
                        // the dialog is open.
                        if (viewModel != null) {
                            if (fragmentActivity != null) {
                                if (ids.contains(R.string.set_clock_ring)) {
                                    BizLogProxy.logEvent("FEED_SET_ALARM_ACTION")
                                    RingtoneSetter.setAlarm(
                                        activity,
                                        path
                                    )
                                }
                                if (ids.contains(R.string.set_phone_ring)) {
                                    BizLogProxy.logEvent("FEED_SET_RINGTONE_ACTION")
                                    RingtoneSetter.setRingtone(
                                        activity,
                                        path
                                    )
                                }
                            }
                        }
                    }
                }).build().also { it.setPageName("SET_RING_POPUP") }
            fragment.setOnDismissListener(NoOpDismissListener)
            fragment.show(fragmentActivity!!)
        }
    }

    /**
     * Deletes the draft's audio file, then its skin file, whose name is the item id plus the
     * cache's skin suffix in the skin directory, if that file exists.
     */
    private fun deleteDraft() {
        if (viewModel != null) {
            val path = (viewModel!!.item!!.realItem as AudioItem).path
            val file = File(path)
            file.delete()
            val skinFile = File(
                StorageDirs.getSkinDir(),
                (viewModel!!.item!!.realItem as AudioItem).id.toString() + RingtoneCache.skinSuffix
            )
            if (skinFile.exists()) {
                skinFile.delete()
            }
            ToastUtils.show(R.string.delete_success)
            // Copies the list, removes the item, and assigns a new list so observers of dataSource
            // get a new value.
            val value = viewModel?.feedsListViewModel?.dataSource!!.value
            val tmp: MutableList<Any> = ArrayList(value)
            tmp.remove(viewModel!!.item!!)
            viewModel?.feedsListViewModel?.dataSource?.value = tmp
            // Tells other listeners that the draft list changed.
            RxEventBus.post(DraftListChangedEvent())
        }
    }

    /**
     * When selected, the wave, bottom bar and play button replace the rank number and the wave is
     * stopped until the playing observer starts it; otherwise the rank number shows alone.
     */
    private fun applySelected(selected: Boolean) {
        if (selected) {
            sinWaveView.visibility = View.VISIBLE
            expendBottom.visibility = View.VISIBLE
            rankNumber.visibility = View.GONE
            playButton.visibility = View.VISIBLE
            sinWaveView.stopAnimation()
        } else {
            sinWaveView.visibility = View.GONE
            expendBottom.visibility = View.GONE
            rankNumber.visibility = View.VISIBLE
            playButton.visibility = View.GONE
        }
    }

}
