/*
 * Shows the downloaded pictures with the same view model, content view and bottom bar, but on a
 * plain support Fragment that uses its own selected-count label instead of a title bar. The root
 * view is inflated once and kept. When the fragment's view is recreated, onViewCreated finds the
 * bindings already in place and only reloads the pictures. On the first bind it wires the views,
 * observes edit state and runs the permission-gated load.
 */
package com.velbeno.ringtone.home.download_pictures

import com.velbeno.ringtone.home.download_pictures.MyDownloadPicturesView as ContentControlView
import com.velbeno.ringtone.home.download_pictures.MyDownloadPicturesBottomBar as BottomFunctionControlView
import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.kwai.app.common.utils.ErrorTipsUtils
import com.kwai.app.common.utils.ViewBindUtils
import com.kwai.common.rx.utils.DisposableUtils
import com.kwai.common.rx.utils.RxCombiner
import com.kwai.common.rx.utils.RxSubscribeUtils
import com.kwai.kt.extensions.ViewModelExtensions
import com.kwai.log.biz.PageLogger
import com.tbruyelle.rxpermissions2.RxPermissions as RxPermissionsHelper
import com.velbeno.app.common.ActivityResolver
import com.velbeno.gifshow.permission.PermissionUtils
import com.velbeno.utility.ResourceUtils
import com.lsjwzh.widget.TipsContentContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.ringtone.R
import com.velbeno.ringtone.exception.AppException

class MyDownloadPicturesFragmentV2 : Fragment() {
    /**
     * Nullable cache of the inflated layout, kept across view recreation so the same view tree,
     * with its bindings, is returned again.
     */
    private var rootView: View? = null
    private val rightTextView by ViewBindUtils.bindView<TextView>(this, R.id.rightTextView)
    private val selectedDescView by ViewBindUtils.bindView<TextView>(this, R.id.selectedDescView)
    private val viewModel = MyDownloadPicturesViewModel()

    init {
        PageLogger.bindPage(this, "MY_DOWNLOAD_PICTURES_V2")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_my_download_pictures_v2, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rightTextView.setOnClickListener {
            viewModel.toggleEditMode()
        }
        // Binding, observers and the permission request happen only on the first bind. Calling
        // observeState again would add another pair of observers, because the fragment itself is
        // the LiveData owner.
        if (ViewModelExtensions.viewModelBinder(this).isFirstBind()) {
            ViewModelExtensions.viewModelBinder(this)
                    .bindToId(R.id.tcc_contentView, ContentControlView(rootView!!.findViewById(R.id.tcc_contentView)), viewModel)
                    .bindWithModel(BottomFunctionControlView(rootView!!.findViewById(R.id.bottomFunctionView)), viewModel)

            // rootView is non-null here because onCreateView sets it before onViewCreated runs;
            // the error branch casts this container to TipsContentContainer.
            val container = rootView!!.findViewById<TipsRecyclerViewContainer>(R.id.tipsGridViewContainer)
            observeState()
            // Pictures are only loaded once the storage permission has been granted
            val permission = PermissionUtils.requestPermission(RxPermissionsHelper(ActivityResolver.resolveActivity(this)),
                    ActivityResolver.resolveActivity(this),
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    false)
                    .map { it.granted }
            val load = viewModel.loadPictures()
            // Uses the same gating as the first page: the granted flag, the load and an
            // AppException with the no-permission text. An empty list shows the empty tip, and
            // errors go to the container's error tips.
            val disposable = RxCombiner.flatMapIfTrue(permission,
                    load,
                    AppException(0, ResourceUtils.getString(R.string.no_sdcard_permission_info)))
                    .compose(ViewModelExtensions.lifecycleBinder(this).bindToLifecycle())
                    .subscribe({ list ->
                        if (list.isEmpty()) {
                            container.showEmpty()
                        } else {
                            container.hideTips()
                        }
                    }, {
                        it.printStackTrace()
                        ErrorTipsUtils.showError(container as TipsContentContainer, it)
                    })
            DisposableUtils.ignore(disposable)
        } else {
            // Views are already bound, only reload the pictures
            RxSubscribeUtils.subscribeSilently(viewModel.loadPictures().compose(ViewModelExtensions.lifecycleBinder(this).bindToLifecycle()))
        }

    }

    /**
     * Edit state is shown in selectedDescView, which is hidden with INVISIBLE so it keeps its
     * layout space when edit mode is off. A null editMode counts as off, and a null selection
     * counts as 0.
     */
    @SuppressLint("SetTextI18n")
    private fun observeState() {
        viewModel.editMode.observe(this, Observer {
            if (it == true) {
                selectedDescView.visibility = View.VISIBLE
                selectedDescView.text = "已选择 ${viewModel.selectedPictures.value?.size ?: 0} 项"
                rightTextView.text = "取消"
            } else {
                selectedDescView.visibility = View.INVISIBLE
                rightTextView.text = "编辑"
            }
        })
        // The count refreshes only while editing; outside edit mode the label stays hidden with
        // its last text.
        viewModel.selectedPictures.observe(this, Observer {
            if (viewModel.isEditMode()) {
                selectedDescView.text = "已选择 ${viewModel.selectedPictures.value?.size ?: 0} 项"
            }
        })
    }
}
