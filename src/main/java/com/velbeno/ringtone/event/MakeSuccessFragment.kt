/*
 * Shows the screen after a ringtone is made, with buttons that set the made file as the phone
 * ringtone or an alarm. When an "inputFeed" argument is present, a share grid is filled from
 * asynchronously loaded share options; otherwise a guide panel is shown instead. Each grid item,
 * when tapped, hands the feed and the item's titleResId to ShareExecutor. Leaving the screen
 * through dismiss posts a ShareSuccessEvent on the default EventBus, flagged by whether a feed was
 * supplied.
 */
package com.velbeno.ringtone.event

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import com.kwai.app.common.StatusBarFragment
import com.kwai.app.common.utils.findView
import com.kwai.app.common.utils.toBaseActivity
import com.kwai.log.biz.setPageName
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.widget.common.IconTextButton
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.channel.RingtoneFeedShareOptions
import com.velbeno.ringtone.share.executor.ShareExecutor
import com.velbeno.ringtone.share.view.ShareFragment
import com.velbeno.ringtone.util.install.RingtoneSetter
import com.velbeno.utility.DisplayUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * 铃声制作成功页
 */
class MakeSuccessFragment : StatusBarFragment() {
    companion object {}

    /**
     * The page name is set in the initializer, so it is already in place when any lifecycle
     * callback runs.
     */
    init {
        setPageName("PUBLISH_COMPLETE")
    }

    /**
     * This list is reused across emissions of share options; it is cleared before each refill so a
     * repeated emission does not duplicate entries.
     */
    private val shareItems: MutableList<ShareFragment.MenuItem> = arrayListOf()
    private val publishSuccessTip by findView<TextView>(R.id.publishSuccessTip)
    private val sharePlatformGridView by findView<GridView>(R.id.sharePlatformGridView)
    private val completeActionView by findView<TextView>(R.id.completeActionView)
    private val sharePanel by findView<View>(R.id.sharePanel)
    private val guiderPanel by findView<View>(R.id.guiderPanel)

    private val setAlarmActionView by findView<View>(R.id.setAlarmActionView)
    private val setRingActionView by findView<View>(R.id.setRingActionView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.frag_make_success, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.titleView).text = fragmentArguments().getStringArgument("title")
        // Both action buttons get the same colour-state background, built from the same colour and
        // the same 100dp value.
        setRingActionView.background = DesignDrawables2.colorStateDrawable(R.color.color_FAFAFA, DisplayUtils.dp2px(activity, 100.0f))
        setAlarmActionView.background = DesignDrawables2.colorStateDrawable(R.color.color_FAFAFA, DisplayUtils.dp2px(activity, 100.0f))
        // The nullable cast turns a missing argument into null, which selects the guide-panel
        // layout below.
        val inputFeed = fragmentArguments().getArgument("inputFeed") as RingtoneFeed?
        setRingActionView.setOnClickListener {
            RingtoneSetter.setRingtone(toBaseActivity(),
                    fragmentArguments().getStringArgument("inputFile")!!
            )
        }
        setAlarmActionView.setOnClickListener {
            RingtoneSetter.setAlarm(toBaseActivity(),
                    fragmentArguments().getStringArgument("inputFile")!!
            )
        }

        // With no feed there is nothing to share, so the tip and the share panel are hidden and
        // the guide is shown.
        if (inputFeed == null) {
            publishSuccessTip.visibility = View.GONE
            sharePanel.visibility = View.GONE
            guiderPanel.visibility = View.VISIBLE
        } else {
            publishSuccessTip.visibility = View.VISIBLE
            sharePanel.visibility = View.VISIBLE
            guiderPanel.visibility = View.GONE

            // Each emission replaces the grid contents and installs a fresh adapter built from a
            // copy of the list; a failure is shown through ErrorToastConsumer using the current
            // activity.
            RingtoneFeedShareOptions.getShareOptions().subscribe(Consumer {
                shareItems.clear()
                shareItems.addAll(it)
                sharePlatformGridView.adapter = ShareGridAdapter(shareItems)
                (sharePlatformGridView.adapter as BaseAdapter).notifyDataSetChanged()
            }, ErrorToastConsumer<Throwable>(activity))
        }

        // The Done button goes through dismiss so that the event below is always posted on this
        // path.
        completeActionView.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The argument is read again here; the event flag is true only when an inputFeed argument is
     * non-null.
     */
    override fun dismiss() {
        super.dismiss()
        val sharable = fragmentArguments().getArgument("inputFeed") as RingtoneFeed?
        EventBus.getDefault().post(ShareSuccessEvent(sharable != null))
    }

    /**
     * It is an inner class so it can reach the fragment's activity and arguments when an item is
     * tapped.
     */
    inner class ShareGridAdapter constructor(items: List<ShareFragment.MenuItem>) : BaseAdapter() {
        /**
         * Copying the list means a later clear of shareItems does not change the data this adapter
         * shows.
         */
        private val items: MutableList<ShareFragment.MenuItem> = ArrayList(items)
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            // A recycled view is reused when one is supplied; otherwise grid_item_share is
            // inflated and cast to IconTextButton.
            val view: IconTextButton = (convertView
                    ?: DisplayUtils.inflate(parent, R.layout.grid_item_share)) as IconTextButton
            view.background = DesignDrawables2.colorStateDrawable(R.color.color_F5F5F5, DisplayUtils.dp2px(activity, 100.0f))
            view.iconView.setImageDrawable(items[position].icon)
            view.text = items[position].title.toString()
            // The tap is ignored when the fragment has no activity; otherwise a new ShareExecutor
            // is built with the feed and acts on this item's titleResId.
            view.setOnClickListener { v ->
                activity?.let {
                    ShareExecutor(it, fragmentArguments().getArgument<RingtoneFeed>("inputFeed") as RingtoneFeed)
                            .handleAction(items[position].titleResId)
                }
            }
            return view
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            // Each item's id is its title resource id, so ids follow the share channel and not the
            // item's position.
            return items[position].titleResId.toLong()
        }

        override fun getCount(): Int {
            return items.size
        }
    }
}
