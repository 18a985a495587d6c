/*
 * Bottom action bar for the downloaded-pictures screen that shares or deletes the selected
 * pictures. Binding wires click handlers for QQ share, WeChat share and delete, then observes two
 * view-model streams. bottomBarVisibility shows or hides the bar, and selectedPictures
 * re-evaluates the buttons, both through refreshButtonStates. Deleting goes through a confirmation
 * dialog whose confirm deletes the selection and then toggles edit mode.
 */
package com.velbeno.ringtone.home.download_pictures

import android.arch.lifecycle.Observer
import android.view.View
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.gifshow.fragment.dialog.CommonAlertFragment
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R

open class MyDownloadPicturesBottomBar(
    rootView: View
) : ViewControlView<MyDownloadPicturesViewModel, View>(rootView) {

    /**
     * Looked up once at construction, so the root layout must contain all three ids.
     */
    private val shareQQView: View = findView(R.id.shareQQView)
    private val shareWXView: View = findView(R.id.shareWXView)
    private val deleteView: View = findView(R.id.deleteView)

    override fun onBindViewModel(vm: MyDownloadPicturesViewModel) {
        shareQQView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The event is logged before the view-model check, so a click is counted even when
                // no view model is bound. fragmentActivity must be non-null or the !! throws.
                BizLogProxy.logEvent("SHARE_PICTURES_QQ")
                viewModel?.let {
                    it.shareToQQ(fragmentActivity!!)
                }
            }
        })
        shareWXView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BizLogProxy.logEvent("SHARE_PICTURES_WX")
                viewModel?.let {
                    it.shareToWeChat(fragmentActivity!!)
                }
            }
        })
        deleteView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDeleteConfirmDialog()
            }
        })
        vm.bottomBarVisibility().observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(visible: Boolean?) {
                onSelectionChanged(visible)
            }

            fun onSelectionChanged(selected: Boolean?) {
                // A null value is treated the same as false and hides the bar.
                if (selected == true) {
                    rootView.visibility = View.VISIBLE
                } else {
                    rootView.visibility = View.GONE
                }
                // Buttons are also refreshed here, so they match the current selection whenever
                // the bar changes visibility.
                refreshButtonStates()
            }
        })
        vm.selectedPictures.observe(lifecycleOwner, object : Observer<MutableList<DownloadPictureModel>> {
            override fun onChanged(pictures: MutableList<DownloadPictureModel>?) {
                onListChanged(pictures)
            }

            fun onListChanged(it: List<DownloadPictureModel>?) {
                refreshButtonStates()
            }
        })
    }

    private fun refreshButtonStates() {
        // A missing view model or list counts as zero. With zero selected, all three buttons are
        // disabled and drawn at half opacity. With one or more selected, they are enabled at full
        // opacity.
        val count = viewModel?.selectedPictures?.value?.size ?: 0
        val have = count > 0
        shareWXView.isEnabled = have
        shareQQView.isEnabled = have
        deleteView.isEnabled = have
        if (have) {
            shareQQView.alpha = 1f
            shareWXView.alpha = 1f
            deleteView.alpha = 1f
        } else {
            shareQQView.alpha = 0.5f
            shareWXView.alpha = 0.5f
            deleteView.alpha = 0.5f
        }
    }


    private fun showDeleteConfirmDialog() {
        // The count in the message is read when the dialog is built, not when it is confirmed.
        val dialog = CommonAlertFragment.AlertBuilder()
            .setDesc("确认要删除选中的${viewModel?.selectedPictures?.value?.size}张图片")
            .setRightText("确定")
            .setLeftText("取消")
            .setListener(object : CommonAlertFragment.AlertListener {
                override fun onConfirm() {
                    BizLogProxy.logEvent("DELECTE_PICTURES")
                    // Deletion runs first while the selection is still intact, and edit mode is
                    // toggled only afterwards.
                    viewModel?.deleteSelected()
                    viewModel?.toggleEditMode()
                }

                override fun onCancel() {

                }
            }).build()
        dialog.show(fragmentActivity!!)
    }

}
