/*
 * Shows the screen that follows publishing and hands off to ringtone setting and sharing.
 * onViewCreated reads the fragment arguments: "title" fills the header, "inputFile" is what the
 * ringtone and alarm buttons install, and "inputFeed" picks the layout. A null feed shows the
 * guide panel, while a present feed shows the share panel, whose grid is filled asynchronously by
 * ShareItemsLoader and rendered by ShareAdapter. Each view creation also sends a promotion report,
 * and onDestroyView broadcasts whether a feed was present.
 */
package com.velbeno.ringtone.publish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import com.kwai.app.common.utils.bindView
import com.kwai.common.rx.utils.DisposableUtils
import com.kwai.common.rx.utils.RxBus
import com.kwai.log.biz.PageLogger
import com.kwai.log.biz.kanas.KanasLogger
import com.kwai.retrofit.response.ResponseFunction
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.ActivityResolver
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.fragment.common.ImmersiveFrameFragment
import com.velbeno.gifshow.rxbus.event.ActionSuccessEvent
import com.velbeno.ringtone.event.ShareSuccessEvent
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.promotion.PromotionApi
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.menu.ShareItemsLoader
import com.velbeno.ringtone.share.executor.ShareExecutor
import com.velbeno.ringtone.share.view.ShareFragment
import com.velbeno.ringtone.util.install.RingtoneSetter
import com.velbeno.utility.ViewUtils

class PublishSuccessFragment : ImmersiveFrameFragment() {

    private val publishSuccessTip: TextView by bindView(R.id.publishSuccessTip)
    private val sharePlatformGridView: GridView by bindView(R.id.sharePlatformGridView)
    private val completeActionView: TextView by bindView(R.id.completeActionView)
    private val sharePanel: View by bindView(R.id.sharePanel)
    private val guiderPanel: View by bindView(R.id.guiderPanel)
    private val setAlarmActionView: View by bindView(R.id.setAlarmActionView)
    private val setRingActionView: View by bindView(R.id.setRingActionView)

    /**
     * Runs at construction, so the page is logged once per fragment instance, not once per view
     * creation.
     */
    init {
        PageLogger.log(this, "PUBLISH_COMPLETE")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_make_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.titleView).text = FragmentArgs.of(this).getStringArgument("title")
        setRingActionView?.background = DesignDrawables2.colorDrawable(R.color.color_FAFAFA, ViewUtils.dp2px(activity, 100f))
        setAlarmActionView?.background = DesignDrawables2.colorDrawable(R.color.color_FAFAFA, ViewUtils.dp2px(activity, 100f))
        // Read once here and used only to choose between the guide panel and the share panel
        // below.
        val ringtoneFeed : RingtoneFeed? = FragmentArgs.of(this).getArgument("inputFeed") as RingtoneFeed?
        setRingActionView?.setOnClickListener {
            KanasLogger.logEvent("FEED_SET_RINGTONE_ACTION")
            // Needs the "inputFile" argument; if it is missing, the !! throws when the button is
            // clicked, not when the view is created.
            RingtoneSetter.setRingtone(ActivityResolver.resolve(this), FragmentArgs.of(this).getStringArgument("inputFile")!!)
        }
        setAlarmActionView?.setOnClickListener {
            KanasLogger.logEvent("FEED_SET_ALARM_ACTION")
            RingtoneSetter.setAlarm(ActivityResolver.resolve(this), FragmentArgs.of(this).getStringArgument("inputFile")!!)
        }
        // The two branches are mutually exclusive: with no feed there is nothing to share, so the
        // tip and share panel are hidden and the guide panel is shown instead.
        if (ringtoneFeed == null) {
            publishSuccessTip.visibility = View.GONE
            sharePanel?.visibility = View.GONE
            guiderPanel?.visibility = View.VISIBLE
        } else {
            publishSuccessTip.visibility = View.VISIBLE
            sharePanel?.visibility = View.VISIBLE
            guiderPanel?.visibility = View.GONE
            // The subscription is registered with DisposableUtils; each emitted list replaces the
            // contents of shareItems and installs a fresh adapter over them.
            DisposableUtils.add(ShareItemsLoader(ringtoneFeed).load()
                    .subscribe({
                        shareItems?.clear()
                        shareItems?.addAll(it)
                        sharePlatformGridView.adapter = ShareAdapter(shareItems!!)
                        (sharePlatformGridView.adapter as BaseAdapter).notifyDataSetChanged()
                    }, ErrorConsumer(activity)))
        }
        completeActionView?.setOnClickListener {
            dismiss()
        }
        // Sends the current time in milliseconds with the default key on every view creation;
        // ActionSuccessEvent is posted only after the response passes ResponseFunction, and
        // failures go to ErrorConsumer with no activity.
        DisposableUtils.add(PromotionApi.getApiService()
                .report(PromotionApi.getDefaultKey(), System.currentTimeMillis())
                .map(ResponseFunction())
                .subscribe({ RxBus.DEFAULT.post(ActionSuccessEvent()) }, ErrorConsumer(null)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The argument is read again because no field keeps it; the event carries true only when a
        // feed was passed in.
        val ringtoneFeed : RingtoneFeed? = FragmentArgs.of(this).getArgument("inputFeed") as RingtoneFeed?
        RxBus.DEFAULT.post(ShareSuccessEvent(ringtoneFeed != null))
    }

    /**
     * Initialised at construction, before onViewCreated can use it; it holds the most recently
     * loaded menu items.
     */
    private val shareItems: MutableList<ShareFragment.MenuItem> = ArrayList()

    /**
     * An inner class so that click handlers can reach the host's activity and fragment arguments.
     */
    inner class ShareAdapter(items: List<ShareFragment.MenuItem>) : BaseAdapter() {

        private val items : MutableList<ShareFragment.MenuItem>

        // Copies the list so that a later clear() and addAll() on shareItems does not change the
        // items of an adapter the grid already uses.
        init {
            this.items = java.util.ArrayList<ShareFragment.MenuItem>()
            this.items.addAll(items)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses convertView when given; the cast requires the root of grid_item_share to be
            // an IconTextButton.
            val iconTextButton = (convertView ?: ViewUtils.inflate(parent, R.layout.grid_item_share)) as IconTextButton
            iconTextButton.background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5, ViewUtils.dp2px(activity, 100f))
            iconTextButton.iconView.setImageDrawable(items[position].icon)
            iconTextButton.text = items[position].title.toString()
            // Set again on every bind, so a recycled view always shares the item at its current
            // position.
            iconTextButton.setOnClickListener {
                if (activity == null) {
                    return@setOnClickListener
                }
                // Needs a non-null "inputFeed"; the grid is only filled in the branch where that
                // feed exists.
                ShareExecutor(activity!!, FragmentArgs.of(this@PublishSuccessFragment).getArgument("inputFeed")!! as RingtoneFeed).execute(items[position].textResId)
            }
            return iconTextButton
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            // The item's text resource id serves as the stable row id.
            return items[position].textResId.toLong()
        }

        override fun getCount(): Int {
            return items.size
        }
    }

    companion object
}
