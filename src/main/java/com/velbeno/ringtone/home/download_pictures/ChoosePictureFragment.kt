/*
 * Screen for choosing downloaded pictures from a grid. The caller passes picture paths as a
 * fragment argument, and they are copied into one ChoosePictureVM shared by the title bar, the
 * grid and the download button. The user can select single pictures or use the right-hand label to
 * select or clear all. Loading starts only after the storage permission request; the result
 * decides between the empty and content states, and any error shows a tip in the same container.
 * Two LiveData observers keep the label text and the title's selection count in step with the view
 * model.
 */
package com.velbeno.ringtone.home.download_pictures

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.kt.extensions.rxLifecycleProvider
import com.kwai.log.biz.setPageName
import com.kwai.widget.common.DesignStateImageView
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.app.common.ActivityUtil
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.gifshow.permission.PermissionUtils
import com.velbeno.mvvm.ViewBindingManager
import com.velbeno.ringtone.R
import com.velbeno.ringtone.exception.AppException
import com.velbeno.utility.ResUtil

class ChoosePictureFragment : RightInFrameFragment() {
    /**
     * Set in onCreateView and read in onActivityCreated, so views must not be touched before
     * onCreateView has run.
     */
    private lateinit var rootView: View
    private lateinit var leftBtnView: DesignStateImageView
    private lateinit var rightTextView: TextView

    private var pictureVm = ChoosePictureVM()
    private val titleBarViewModel = SimpleTitleBarControlViewModel()

    init {
        setPageName("CHOOSE_DOWNLOAD_PICTURE")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_choose_download_pic, container, false).apply {
            this@ChoosePictureFragment.rootView = this
            leftBtnView = findViewById(R.id.leftBtnView)
            rightTextView = findViewById(R.id.rightTextView)
            rightTextView.visibility = View.VISIBLE
            leftBtnView.setStateDrawable(
                R.drawable.icon_nav_back_normal,
                R.color.color_99A9BF, 0
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The argument is a list of lists whose first element becomes each picture's path. If the
        // argument is missing it stays null, and loadPictures then emits an empty list, which
        // shows the empty state.
        pictureVm.selectedPaths = FragmentArgs.of(this).getArgument(KEY_PICTURES_URL) as ArrayList<List<String>>?
        rightTextView.setOnClickListener { pictureVm.toggleSelectAll() }
        titleBarViewModel.attachToFragment(this)
        // All three bindings share pictureVm, so a selection made in the grid reaches the download
        // button and, through bindViewModel, the title.
        ViewBindingManager.getForFragment(this)
            .bindToId(
                R.id.titleBarView,
                TitleBarPresenter(rootView),
                titleBarViewModel
            )
            .bindToId(
                R.id.tcc_contentView,
                DownloadPictureGridView(rootView.findViewById(R.id.tcc_contentView)),
                pictureVm
            )
            .bindWithModel(DownloadButtonPresenter(rootView.findViewById(R.id.downloadBtn)), pictureVm)

        val tipsGridViewContainer: TipsRecyclerViewContainer = rootView.findViewById(R.id.tipsGridViewContainer)

        // Observers are registered before loading starts, so the first load already updates the
        // label and the count.
        bindViewModel()

        val fragmentActivity = ActivityUtil.findActivity(this)
        // Pictures are only delivered once the storage permission is granted
        RxDisposables.hold(
            RxDelay.switchIfTrue(
                PermissionUtils
                        .requestPermission(com.tbruyelle.rxpermissions2.RxPermissions(fragmentActivity), ActivityUtil.findActivity(this), Manifest.permission.READ_EXTERNAL_STORAGE, false)
                        .map(PermissionGrantedMapper),
                pictureVm.loadPictures(),
                AppException(0, ResUtil.getString(R.string.no_sdcard_permission_info))
            )
                .compose(rxLifecycleProvider(this).bindToLifecycle())
                .subscribe(EmptyStateConsumer(tipsGridViewContainer), ErrorConsumer(tipsGridViewContainer))
        )

    }


    private fun bindViewModel() {
        rightTextView.visibility = View.VISIBLE
        pictureVm.allSelected.observe(this, Observer {
            updateAllSelectedLabel(it)
        })

        pictureVm.selectedPictures.observe(this, Observer {
            updateSelectedCount(it)
        })
    }

    private fun updateAllSelectedLabel(b: Boolean?) {
        rightTextView.visibility = View.VISIBLE
        // Shows "取消全选" (clear all) while everything is selected, and "全选" (select all) otherwise,
        // including when the value is null.
        rightTextView.text = if (b == true) "取消全选" else "全选"
    }

    private fun updateSelectedCount(it: MutableList<DownloadPictureModel>?) {
        // Reads the LiveData directly and ignores the parameter; a null value counts as 0, so
        // three selected pictures give the title "已选择 3 项".
        val size = pictureVm.selectedPictures.value?.size ?: 0
        titleBarViewModel.title.value = "已选择 $size 项"
    }


    companion object {
        /**
         * Argument key the caller must use to pass the picture path lists.
         */
        const val KEY_PICTURES_URL = "KEY_PICTURES_URL"
    }
}
