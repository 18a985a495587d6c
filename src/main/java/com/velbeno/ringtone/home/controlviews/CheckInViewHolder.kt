/*
 * Builds a check-in dialog that shows up to seven sign-in days in two horizontal lists, the
 * position of today's sign-in, two task buttons and a close button. onBindViewModel sets the
 * layout managers first and then, when the view model has an item, fills the lists and the
 * counter. Buttons are set up from inside setupSignInList, so they only appear when the sign-in
 * list itself is non-null. Each SignInAdapter keeps whatever list it was last given and renders it
 * only after notifyDataSetChanged. Every button click dismisses the hosting fragment, which is
 * cast to DialogFrameFragment.
 */
package com.velbeno.ringtone.home.controlviews

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.kwai.kt.extensions.findView
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.CheckInBean
import com.velbeno.utility.ViewUtils

class CheckInViewHolder(private val parentViewGroup: ViewGroup) :
    BaseControlView<SimpleItemViewModel<CheckInBean>, View>() {

    private val column1View: RecyclerView = findView(R.id.column1_btn)
    private val column2View: RecyclerView = findView(R.id.column2_btn)
    private val taskOneView: TextView = findView(R.id.task_one)
    private val taskTwoView: TextView = findView(R.id.task_two)
    private val checkInTimesView: TextView = findView(R.id.check_in_times)
    private val closeView: View = findView(R.id.closeView)

    override fun createRootView(): View = parentViewGroup

    override fun onBindViewModel(vm: SimpleItemViewModel<CheckInBean>) {
        val activity = fragmentActivity
        // Both lists scroll sideways and need their layout managers before adapters are attached
        // in setupSignInList.
        column1View.layoutManager = LinearLayoutManager(fragmentActivity, LinearLayoutManager.HORIZONTAL, false)
        column2View.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        // With a null item nothing is bound, so both lists stay empty, the buttons keep their
        // default visibility and the counter text is left unchanged.
        vm.item?.run {
            setupSignInList(this)
            showCheckInTimes(this)
        }
        closeView.setOnClickListener { (fragment as DialogFrameFragment).dismiss() }
    }

    private fun showCheckInTimes(bean: CheckInBean?) {
        // index counts the entries passed so far, so it is the zero-based position of the first
        // entry marked as today.
        var index = 0
        bean?.signInList?.forEach {
            if (it.isTodaySignIn) {
                // Shows a one-based position, so if the third entry is today the text is formatted
                // with "3".
                checkInTimesView.text = parentViewGroup.context?.resources?.getString(R.string.continuous_check_in_time, (index + 1).toString())
                // This is a non-local return from the inline forEach, so it ends the whole method
                // at the first match; if no entry matches, the text is left untouched.
                return
            }
            index++
        }
    }

    private fun setupSignInList(bean: CheckInBean?) {
        bean?.signInList?.let {
            val column1Adapter = SignInAdapter(parentViewGroup.context)
            val column2Adapter = SignInAdapter(parentViewGroup.context)
            column1View.adapter = column1Adapter
            column2View.adapter = column2Adapter
            // The first seven days, split into a row of four and a row of three
            val topNList = it.take(7)
            // A shorter list fills the first row first: five entries give four in the top row and
            // one in the second, while three entries leave the second row empty.
            column1Adapter.setSignInList(topNList.take(4))
            column2Adapter.setSignInList(topNList.drop(4))
            // The adapters only store the list, so these calls are what make the rows draw it.
            column1Adapter.notifyDataSetChanged()
            column2Adapter.notifyDataSetChanged()
            setupButtons(bean)
        }
    }

    /**
     * Reads the first two entries of buttons; each click opens that entry's actionUrl through an
     * ACTION_VIEW intent and then closes the dialog.
     */
    private fun setupButtons(bean: CheckInBean?) {
        bean?.buttons?.let {
            taskOneView.visibility = View.VISIBLE
            taskTwoView.visibility = View.VISIBLE
            taskOneView.text = it[0].text
            taskTwoView.text = it[1].text
            taskOneView.setOnClickListener { _ ->
                fragmentActivity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it[0].actionUrl)))
                (fragment as DialogFrameFragment).dismiss()
            }
            taskTwoView.setOnClickListener { _ ->
                fragmentActivity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it[1].actionUrl)))
                (fragment as DialogFrameFragment).dismiss()
            }
        }
    }

    class SignInAdapter(private val context: Context?) : RecyclerView.Adapter<SignInViewHolder>() {
        /**
         * The list stays null until setSignInList is called, and getItemCount reports 0 until
         * then.
         */
        private var signInList: List<CheckInBean.SignInListBean>? = null

        override fun onCreateViewHolder(group: ViewGroup, i: Int): SignInViewHolder {
            val view = ViewUtils.inflate(group, R.layout.check_in_item)
            return SignInViewHolder(view)
        }

        /**
         * Only replaces the reference; the caller must call notifyDataSetChanged afterwards for
         * the change to show.
         */
        fun setSignInList(list: List<CheckInBean.SignInListBean>?) {
            this.signInList = list
        }

        override fun getItemCount(): Int = signInList?.size ?: 0

        override fun onBindViewHolder(holder: SignInViewHolder, i: Int) {
            val bean = signInList?.get(i)
            // Falls back to an empty string when the bean or its taskOrder is missing, and does
            // the same for the reward count on the next line.
            holder.titleView.text = context?.resources?.getString(R.string.check_in_order,  bean?.taskOrder ?: "")
            holder.coinsView.text = context?.resources?.getString(R.string.reward_coin_count, bean?.reward?.rewardCount ?: "")
            holder.iconView.setUri(Uri.parse(bean?.iconUrl))
            // A status of 5 shows the cover and hides the coin count. INVISIBLE keeps the hidden
            // view's space, so items stay the same size in both states.
            if (bean?.status == 5) {
                holder.coverView.visibility = View.VISIBLE
                holder.coinsView.visibility = View.INVISIBLE
            } else {
                holder.coverView.visibility = View.INVISIBLE
                holder.coinsView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Looks up the four item views once per inflated row, so onBindViewHolder only sets their
     * content.
     */
    class SignInViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.task_name)
        val iconView: KwaiImageView = view.findViewById(R.id.task_icon)
        val coverView: ImageView = view.findViewById(R.id.check_cover)
        val coinsView: TextView = view.findViewById(R.id.coins_count)
    }

}
