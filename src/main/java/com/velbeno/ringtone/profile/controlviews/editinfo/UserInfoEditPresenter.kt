/*
 * Drives the profile edit screen. The nickname field writes each change into the view model and
 * enables the save text only while the field is non-empty. The description is edited in a separate
 * EditContentFragment opened with request code 100001. The new text comes back as a HomeItem on
 * the Rx bus with that code, and it updates both the view model's bio and the label. Saving
 * subscribes to updateProfile, then shows a toast and closes the hosting fragment once it
 * completes. Tapping the user ID row copies the ID to the clipboard.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxBusHolder
import com.kwai.common.rx.utils.RxRequests
import com.kwai.kt.extensions.bindTextToLiveData
import com.kwai.kt.extensions.copyToClipboard
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.app.fragment.FrameFragment
import com.lsjwzh.widget.KeyboardAwareEditText
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.ringtone.home.model.HomeItem
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.profile.EditContentFragment
import com.velbeno.utility.ColorUtils
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

class UserInfoEditPresenter(rootView: View) : ViewControlView<UserInfoEditControlViewModel, View>(rootView) {

    private val rightTextView: TextView = findView<TextView>(R.id.rightTextView)
    private val nickNameEditView: KeyboardAwareEditText = findView<KeyboardAwareEditText>(R.id.nickNameEditView)
    private val userIdView: View = findView<View>(R.id.userIdView)
    private val idTextView:TextView = findView<TextView>(R.id.idTextView)
    private val copy66IdView: TextView = findView<TextView>(R.id.copy66IdView)

    private val descriptionView:View = findView<View>(R.id.descriptionView)
    private val descriptionEditView:TextView = findView<TextView>(R.id.descriptionEditView)

    override fun onBindViewModel(vm: UserInfoEditControlViewModel) {
        nickNameEditView.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // This runs for every edit, including the programmatic setText below. The view model's
            // nickName therefore always follows the field, and the save text is greyed out and
            // unclickable whenever the field is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel?.nickName?.value = s.toString()
                if (s.toString().isEmpty()){
                    rightTextView.isClickable = false
                    rightTextView.setTextColor(ColorUtils.getColor(R.color.color_99A9BF))
                }else{
                    rightTextView.isClickable = true
                    rightTextView.setTextColor(ColorUtils.getColor(R.color.color_5E2AFF))
                }
            }

        })
        bindTextToLiveData(nickNameEditView,viewModel?.nickName)
        // Seeds bio from the loaded profile, so the description editor opens with the current text
        // before any edit.
        viewModel?.bio?.value = viewModel?.profile?.value?.userText
        // setText fires the TextWatcher registered above. That is why the watcher is added first:
        // it copies the initial nickname into the view model and sets the save text's color and
        // clickability.
        nickNameEditView.setText(viewModel?.profile?.value?.safeNickName())
        idTextView.setText(viewModel?.profile?.value?.userId)
        copy66IdView.setBackground(copy66Bg)
        descriptionEditView.setText(viewModel?.profile?.value?.userText)
        nickNameEditView.setSoftInputListener(object :KeyboardAwareEditText.SoftInputListener{
            // Closing the keyboard also drops focus, so the cursor leaves the nickname field.
            override fun onSoftInputClosed(softInputHeight: Int) {
                nickNameEditView.clearFocus()
            }

            override fun onSoftInputOpened(softInputHeight: Int) {

            }

        })
        descriptionView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The request code 100001 must match the one checked in the bus subscriber at the
                // end of this method. Otherwise the edited description is never applied.
                val fragment = EditContentFragment()
                FragmentArgs.with(fragment)
                    .setArgument("request_code",100001)
                    .setArgument("title",ColorUtils.getString(R.string.edit_description))
                    .setArgument("hint_text",ColorUtils.getString(R.string.no_desc_hint))
                    .setArgument("content",viewModel?.bio?.value)
                // This throws if the presenter has no activity when the row is tapped.
                fragment.show(fragmentActivity!!)
            }

        })
        rightTextView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                viewModel?.let {
                    // If updateProfile returns null, nothing is subscribed and the tap does
                    // nothing. Errors go to ErrorConsumer. Only successful completion shows the
                    // toast and closes the screen.
                    it.updateProfile()
                        ?.subscribe(Functions.emptyConsumer<Any>(), ErrorConsumer(fragmentActivity), object : Action {
                            override fun run() {
                                ToastUtils.show("更新成功")
                                (lifecycleOwner as FrameFragment).finish()
                            }
                        })
                }

            }

        })
        // This runs after setOnClickListener, which makes a view clickable. Without this line the
        // save text would be tappable even when the nickname starts out empty.
        rightTextView.isClickable = !nickNameEditView.text.isNullOrEmpty()
        userIdView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                BizLogProxy.logEvent("CLICK_COPY_66ID")
                // With no loaded profile, an empty string is copied.
                copyToClipboard(viewModel?.profile?.value?.userId ?: "")
                ToastUtils.show(R.string.copy_success)
            }
        })
        RxRequests.subscribe(RxBusHolder.get(HomeItem::class.java),object :Consumer<HomeItem>{
            override fun accept(t: HomeItem) {
                // Only results from the description editor are applied; bus events with any other
                // code are ignored.
                if (t.code == 100001) {
                    viewModel?.bio?.value = t.content
                    descriptionEditView.setText(t.content)
                }
            }

        })
    }

    companion object
}
