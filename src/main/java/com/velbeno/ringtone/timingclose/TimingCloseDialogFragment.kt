/*
 * Shows a list of auto-exit timer choices (off, five fixed lengths and custom), marks the one that
 * matches the running AppExitTimer, and on a tap starts the matching timer and closes the dialog.
 * onViewCreated fills the options, attaches OptionAdapter and then calls refreshSelection, which
 * reads the timer's start, end, running flag and setting type to pick the marked option. A row tap
 * writes selectedOptionRes, and commitSelection turns it into an AppExitTimer call or, for the
 * custom choice, opens a picker prefilled with the current custom length. Options are told apart
 * by their string resource id, so selectedOptionRes always holds one of those ids or -1.
 */
package com.velbeno.ringtone.timingclose

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.setPageName
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R
import com.velbeno.ringtone.setting.AppExitTimer
import com.velbeno.ringtone.widget.TimerPickerDialog as TimingCloseCustomPicker
import com.velbeno.utility.ResourcesUtil
import com.velbeno.utility.StringUtils
import com.velbeno.utility.ViewUtils

class TimingCloseDialogFragment : DialogFrameFragment() {
    private lateinit var recyclerView: RecyclerView
    /**
     * Durations are Int milliseconds; they are compared with the Int span in refreshSelection and
     * added to Long timestamps in commitSelection.
     */
    private val oneMinuteMillis = 60 * 1000
    private val tenMinutesMillis = 10 * oneMinuteMillis
    private val twentyMinutesMillis = 20 * oneMinuteMillis
    private val thirtyMinutesMillis = 30 * oneMinuteMillis
    private val fortyFiveMinutesMillis = 45 * oneMinuteMillis
    private val oneHourMillis = 60 * oneMinuteMillis

    /**
     * Filled in onViewCreated; the order of the add calls is the order of the rows on screen.
     */
    private val options: MutableList<TimingOption> = ArrayList()
    /**
     * Holds the string resource id of the chosen option, not a row position; -1 matches no row
     * until onViewCreated sets a value.
     */
    private var selectedOptionRes = -1
    /**
     * Kept as a field so refreshSelection can rewrite its label in place; the adapter holds this
     * same object, so the new text appears on the next bind.
     */
    private val customOption = TimingOption(R.string.timing_close_custom)

    init {
        this.setPageName("NORMAL_TIMEING_CLOSE_DIALOG")
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.timing_close_dialog_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before refreshSelection runs, because that method reaches the lateinit
        // recyclerView.
        recyclerView = view.findViewById(R.id.recycler_view)
        options.add(TimingOption(R.string.timing_close_not_open))
        options.add(TimingOption(R.string.timing_close_10_min))
        options.add(TimingOption(R.string.timing_close_20_min))
        options.add(TimingOption(R.string.timing_close_30_min))
        options.add(TimingOption(R.string.timing_close_45_min))
        options.add(TimingOption(R.string.timing_close_60_min))
        options.add(customOption)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = OptionAdapter(options)
        // Default mark; refreshSelection keeps it when the timer is running with a span that fits
        // no fixed length and is not of the custom type.
        selectedOptionRes = R.string.timing_close_not_open
        refreshSelection()
    }

    // Marks the option matching the running timer and returns its duration in milliseconds.
    @SuppressLint("SetTextI18n")
    private fun refreshSelection(): Int {
        // The span is end minus start, e.g. a timer started from the 10-minute row spans 600000
        // ms, which equals tenMinutesMillis and marks that row.
        val startTime = AppExitTimer.getStartTime()
        val endTime = AppExitTimer.getEndTime()
        val duration = (endTime - startTime).toInt()
        // A running timer whose span matches none of these branches leaves selectedOptionRes as it
        // was.
        if (!AppExitTimer.isRunning) {
            selectedOptionRes = R.string.timing_close_not_open
        } else if (duration == tenMinutesMillis) {
            selectedOptionRes = R.string.timing_close_10_min
        } else if (duration == twentyMinutesMillis) {
            selectedOptionRes = R.string.timing_close_20_min
        } else if (duration == thirtyMinutesMillis) {
            selectedOptionRes = R.string.timing_close_30_min
        } else if (duration == fortyFiveMinutesMillis) {
            selectedOptionRes = R.string.timing_close_45_min
        } else if (duration == oneHourMillis) {
            selectedOptionRes = R.string.timing_close_60_min
        }
        // Reset first so a custom label from an earlier call does not remain once the timer is no
        // longer of the custom type.
        customOption.text = ResourcesUtil.getString(R.string.timing_close_custom)
        // The custom type takes precedence over the fixed branches above: a custom timer of
        // exactly 10 minutes marks the custom row, whose label then carries the formatted span.
        if (AppExitTimer.isRunning && AppExitTimer.getSettingType() == AppExitTimer.getSettingTypeCustom()) {
            selectedOptionRes = R.string.timing_close_custom
            customOption.text = ResourcesUtil.getString(R.string.setting_player_timer_custom) + " （ " + StringUtils.formatDuration(duration) + " ）"
        }
        // Rebinds every row so the check icon and the custom label follow the new state.
        recyclerView.getAdapter()?.notifyDataSetChanged()
        return duration
    }

    private fun commitSelection() {
        // Each fixed choice logs CHOOSE_STOP_TIME with its length as the time param, starts
        // AppExitTimer from now to now plus that length, and shows a toast.
        when (selectedOptionRes) {
            R.string.timing_close_10_min -> {
                val bundle = Bundle()
                bundle.putString("time", "10分钟")
                BizLogProxy.logEventWithParams("CHOOSE_STOP_TIME", bundle)
                System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + tenMinutesMillis) }
                ToastUtils.show("设置成功")
            }
            R.string.timing_close_20_min -> {
                val bundle = Bundle()
                bundle.putString("time", "20分钟")
                BizLogProxy.logEventWithParams("CHOOSE_STOP_TIME", bundle)
                System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + twentyMinutesMillis) }
                ToastUtils.show("设置成功")
            }
            R.string.timing_close_30_min -> {
                val bundle = Bundle()
                bundle.putString("time", "30分钟")
                BizLogProxy.logEventWithParams("CHOOSE_STOP_TIME", bundle)
                System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + thirtyMinutesMillis) }
                ToastUtils.show("设置成功")
            }
            R.string.timing_close_45_min -> {
                val bundle = Bundle()
                bundle.putString("time", "45分钟")
                BizLogProxy.logEventWithParams("CHOOSE_STOP_TIME", bundle)
                System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + fortyFiveMinutesMillis) }
                ToastUtils.show("设置成功")
            }
            R.string.timing_close_60_min -> {
                val bundle = Bundle()
                bundle.putString("time", "60分钟")
                BizLogProxy.logEventWithParams("CHOOSE_STOP_TIME", bundle)
                System.currentTimeMillis().let { AppExitTimer.startTimer(it, it + oneHourMillis) }
                ToastUtils.show("设置成功")
            }
            R.string.timing_close_custom -> {
                BizLogProxy.logEvent("SET_CUSTOMED_STOP_TIME")
                // The picker is prefilled with the current span only when the timer was set
                // through the picker; otherwise it starts at zero. E.g. 5400000 ms gives
                // selectHour 5400000 / 3600000 = 1 and selectMinute 90 - 60 = 30.
                val currentMills = if (AppExitTimer.getSettingType() == AppExitTimer.getSettingTypeCustom()) (AppExitTimer.getEndTime() - AppExitTimer.getStartTime()).toInt() else 0
                val selectHour = currentMills / (oneHourMillis)
                val selectMinute = currentMills / (oneMinuteMillis) - (selectHour * 60)
                TimingCloseCustomPicker.Builder()
                    .setHour(selectHour)
                    .setMinute(selectMinute)
                    .setListener(object : TimingCloseCustomPicker.Listener {
                        override fun onCancel() {
                        }

                        override fun onTimeSet(hours: Int, min: Int) {
                            // E.g. 1 hour and 15 minutes gives 3600000 + 900000 = 4500000 ms.
                            val setTimeMills = hours * (oneHourMillis) + min * (oneMinuteMillis)
                            // Tagged with the custom setting type, which is what refreshSelection
                            // and the prefill above check; the fixed choices go through startTimer
                            // instead.
                            AppExitTimer.scheduleTimer(System.currentTimeMillis(), System.currentTimeMillis() + setTimeMills,AppExitTimer.getSettingTypeCustom())
                            // The toast drops the hour part when hours is zero.
                            if (hours > 0) {
                                ToastUtils.show("设置成功，将于" + hours + "小时" + min + "分钟后关闭")
                            } else {
                                ToastUtils.show("设置成功，将于" + min + "分钟后关闭")
                            }
                        }
                    })
                    .attach(activity!!)
                    .show()

            }
            R.string.timing_close_not_open -> {
                val bundle = Bundle()
                bundle.putString("time", "0")
                BizLogProxy.logEventWithParams("CHOOSE_STOP_TIME", bundle)
                // Start and end are the same instant, so the span is zero; this choice is logged
                // with time 0.
                AppExitTimer.startTimer(System.currentTimeMillis(), System.currentTimeMillis())
                ToastUtils.show("设置成功")
            }
        }
    }

    /**
     * Binds each TimingOption to a row that shows the check icon only when its resId equals the
     * fragment's selectedOptionRes; as an inner class, its click handler can write that field and
     * call the fragment's methods.
     */
    inner class OptionAdapter(items: List<TimingOption>) : RecyclerView.Adapter<OptionViewHolder>() {
        private val items:MutableList<TimingOption>
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val view = ViewUtils.inflate(parent, R.layout.timing_close_option_item)
            return OptionViewHolder(view)
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            val option = items[position]
            holder.itemView.setBackground(
                DesignDrawables2.colorDrawable(
                    R.color.color_FFFFFF,
                    0
                )
            )
            // commitSelection reads selectedOptionRes, so the field must be written before that
            // call; the dialog is dismissed only after the timer call or picker launch.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    selectedOptionRes = option.resId
                    notifyDataSetChanged()
                    commitSelection()
                    dismiss()
                }
            })
            holder.textView.text = option.text
            if (option.resId == selectedOptionRes) {
                holder.selectIcon.visibility = View.VISIBLE
            } else {
                holder.selectIcon.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        init {
            // Copies the list, so later additions to options do not reach the adapter, but the
            // TimingOption objects are shared, so label changes do.
            this.items = ArrayList(items)
        }
    }

    /**
     * Identified by its string resource id; text starts as that resource's text and can be
     * replaced, as refreshSelection does for the custom option.
     */
    class TimingOption(@StringRes resId: Int) {
        val resId: Int
        var text: CharSequence = ResourcesUtil.getText(resId)

        init {
            this.resId = resId
        }
    }

    /**
     * Looks up the label and check icon views once for each inflated row, so binds reuse them.
     */
    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView
        val selectIcon: ImageView

        init {
            textView = view.findViewById(R.id.text)
            selectIcon = view.findViewById(R.id.selectView)
        }
    }

}
