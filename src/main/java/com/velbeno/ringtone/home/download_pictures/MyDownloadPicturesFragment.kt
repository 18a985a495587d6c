/*
 * Shows the user's downloaded pictures in a title bar, a content list and a bottom bar, all bound
 * to one MyDownloadPicturesViewModel, with an edit mode for selecting pictures. onCreateView
 * inflates the layout. onActivityCreated then binds the views, starts observing edit state and
 * runs the picture load behind a storage-permission request. Edit mode sets the title and the
 * right button label, and back presses leave edit mode before leaving the page.
 */
package com.velbeno.ringtone.home.download_pictures

import com.velbeno.ringtone.home.download_pictures.MyDownloadPicturesView as ContentControlView
import com.velbeno.ringtone.home.download_pictures.MyDownloadPicturesBottomBar as BottomFunctionControlView
import android.Manifest
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.common.utils.ErrorTipsUtils
import com.kwai.common.rx.utils.DisposableUtils
import com.kwai.common.rx.utils.RxCombiner
import com.kwai.kt.extensions.ViewModelExtensions
import com.kwai.log.biz.PageLogger
import com.kwai.widget.common.DesignStateImageView
import com.tbruyelle.rxpermissions2.RxPermissions as RxPermissionsHelper
import com.velbeno.app.common.ActivityResolver
import com.velbeno.gifshow.permission.PermissionUtils
import com.velbeno.mvvm.ViewBindingManager
import com.velbeno.utility.ResourceUtils
import com.lsjwzh.widget.TipsContentContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.exception.AppException

class MyDownloadPicturesFragment : RightInFrameFragment() {
    private lateinit var rootView: View
    private lateinit var leftBtnView: DesignStateImageView
    private lateinit var rightTextView: TextView
    /**
     * Passed to both the content view and the bottom bar bindings and read by observeState, so all
     * three share one edit mode and one selection.
     */
    private val viewModel = MyDownloadPicturesViewModel()
    private val titleBarViewModel = SimpleTitleBarControlViewModel()

    /**
     * Registers the page with PageLogger under a fixed key when the fragment object is
     * constructed, before any view exists.
     */
    init {
        PageLogger.bindPage(this, "MY_DOWNLOAD_PICTURES")
    }

    /**
     * Fills the lateinit views, which onActivityCreated uses, so this must run first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_my_download_pictures, container, false)
        leftBtnView = rootView.findViewById(R.id.leftBtnView)
        rightTextView = rootView.findViewById(R.id.rightTextView)
        leftBtnView.setStateDrawable(R.drawable.icon_nav_back_normal, R.color.color_99A9BF, 0)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rightTextView.setOnClickListener {
            viewModel.toggleEditMode()
        }
        // The title bar view model is attached to the fragment before it is bound to the
        // titleBarView presenter.
        titleBarViewModel.attachToFragment(this)
        ViewBindingManager.of(this)
                .bindToId(R.id.titleBarView, TitleBarPresenter(rootView), titleBarViewModel)
                .bindToId(R.id.tcc_contentView, ContentControlView(rootView.findViewById(R.id.tcc_contentView)), viewModel)
                .bindWithModel(BottomFunctionControlView(rootView.findViewById(R.id.bottomFunctionView)), viewModel)

        // The error branch below casts this container to TipsContentContainer, so the layout's
        // container must be one or the cast throws.
        val container = rootView.findViewById<TipsRecyclerViewContainer>(R.id.tipsGridViewContainer)
        observeState()
        // Pictures are only loaded once the storage permission has been granted
        val permission = PermissionUtils.requestPermission(RxPermissionsHelper(ActivityResolver.resolveActivity(this)),
                ActivityResolver.resolveActivity(this),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                false)
                .map { it.granted }
        val load = viewModel.loadPictures()
        // flatMapIfTrue receives the granted flag, the load and an AppException built from the
        // no-permission string; any error that reaches subscribe is shown in the container's tips.
        val disposable = RxCombiner.flatMapIfTrue(permission,
                load,
                AppException(0, ResourceUtils.getString(R.string.no_sdcard_permission_info)))
                .compose(ViewModelExtensions.lifecycleBinder(this).bindToLifecycle())
                .subscribe({ list ->
                    if (list.isEmpty()) {
                        // An empty list shows the empty tip, and any entries hide the tips.
                        container.showEmpty()
                    } else {
                        container.hideTips()
                    }
                }, {
                    it.printStackTrace()
                    ErrorTipsUtils.showError(container as TipsContentContainer, it)
                })
        // The disposable is not stored, so the subscription's end depends on the lifecycle binder
        // composed above.
        DisposableUtils.ignore(disposable)
    }

    /**
     * A null editMode counts as off. In edit mode the title shows the selection size, for example
     * 3 for three selected pictures, or 0 when the selection value is null.
     */
    private fun observeState() {
        viewModel.editMode.observe(this, Observer {
            if (it == true) {
                leftBtnView.visibility = View.INVISIBLE
                rightTextView.visibility = View.VISIBLE
                titleBarViewModel.title.value = "已选择 ${viewModel.selectedPictures.value?.size ?: 0} 项"
                rightTextView.text = "取消"
            } else {
                leftBtnView.visibility = View.VISIBLE
                rightTextView.visibility = View.VISIBLE
                titleBarViewModel.title.value = ResourceUtils.getString(R.string.my_pictures)
                rightTextView.text = "编辑"
            }
        })
        // The count refreshes only while editing, so leaving edit mode keeps the my_pictures
        // title.
        viewModel.selectedPictures.observe(this, Observer {
            if (viewModel.isEditMode()) {
                titleBarViewModel.title.value = "已选择 ${viewModel.selectedPictures.value?.size ?: 0} 项"
            }
        })
    }

    /**
     * In edit mode, back only exits edit mode and returns true to consume the press; otherwise the
     * parent class decides.
     */
    override fun onBackPressed(): Boolean {
        return if (viewModel.isEditMode()) {
            viewModel.toggleEditMode()
            true
        } else {
            super.onBackPressed()
        }
    }
}
