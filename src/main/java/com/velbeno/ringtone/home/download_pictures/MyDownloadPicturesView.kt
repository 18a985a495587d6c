/*
 * Four-column grid of downloaded pictures with tap, long-press and multi-select behaviour driven
 * by MyDownloadPicturesViewModel. The constructor sets a grid layout and spacing on the given
 * RecyclerView. Binding attaches the adapter, watches edit mode, and subscribes to a bus event
 * that makes the view model reload its pictures for as long as the owner lives. Each item loads a
 * thumbnail and draws a check badge from the model's editModel and selected flags. A tap selects
 * in edit mode or opens the full-screen pager otherwise, while a long press outside edit mode
 * enters edit mode and selects the pressed picture.
 */
package com.velbeno.ringtone.home.download_pictures

import android.arch.lifecycle.Observer
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.common.util.UriUtil
import com.facebook.imagepipeline.common.Priority
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListControlView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.GridSpacingItemDecoration
import com.lsjwzh.app.fragment.FragmentArgs
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.rxbus.event.RefreshDownloadPicturesCountEvent as DownloadPicturesChangedEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.utility.ScreenUtils
import io.reactivex.functions.Consumer
import java.io.File

open class MyDownloadPicturesView(
    val inputRootView: RecyclerView
) :
    ListControlView<DownloadPictureModel, SimpleItemViewModel<DownloadPictureModel>, BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>, MyDownloadPicturesViewModel>() {

    /**
     * Holds the index of whichever item was bound last, which follows binding order rather than
     * scroll position.
     */
    private var position: Int = 0

    /**
     * Both drawables are built once and shared by every item's selection badge.
     */
    private val checkedDrawable = DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_check, R.color.color_5E2AFF, 0, true)
    private val uncheckedDrawable = DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_uncheck, R.color.color_000000_alpha12, 0, true)

    init {
        // Four columns, separated by a 2dp gap converted to pixels for the screen's density.
        inputRootView.layoutManager = GridLayoutManager(rootView.context, 4)
        inputRootView.addItemDecoration(GridSpacingItemDecoration(ScreenUtils.dip2px(rootView.context, 2f)))
    }

    override val recyclerView: RecyclerView get() = inputRootView

    override fun createRootView(): View = inputRootView

    override fun onBindViewModel(vm: MyDownloadPicturesViewModel) {
        super.onBindViewModel(vm)
        // Tied to the owner's lifecycle, so this observer is dropped at unbind or when the owner is
        // gone. Scrolling is locked during edit mode only when the layout manager is a
        // SafeLinearLayoutManager. A null edit-mode value throws.
        vm.editMode.observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(editMode: Boolean?) {
                onSelectionModeChanged(editMode)
            }

            fun onSelectionModeChanged(edit: Boolean?) {
                if (inputRootView.layoutManager is SafeLinearLayoutManager) {
                    val slm = inputRootView.layoutManager as SafeLinearLayoutManager
                    slm.setVerticalScrollEnabled(!edit!!)
                }
            }
        })
        inputRootView.adapter = adapter
        // The event only acts as a trigger: its payload is not read, and the cast assumes the bus
        // delivers only this event type.
        class PicturesChangedObserver : Consumer<Any> {
            override fun accept(t: Any) {
                onEvent(t as DownloadPicturesChangedEvent)
            }

            fun onEvent(event: DownloadPicturesChangedEvent) {
                val viewModel = viewModel
                // Each change event reloads the whole picture list through the view model.
                RxRequests.subscribe(viewModel?.loadPictures())
            }
        }
        val observer = PicturesChangedObserver()
        // bindToLifecycle ends the subscription with the owner, so events stop reaching the view
        // once the owner's lifecycle ends.
        RxRequests.subscribe(
            RxEventBus.toObservable(DownloadPicturesChangedEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle()), observer
        )
    }

    /**
     * Every item uses the same layout, and the view-type argument is not used.
     */
    override fun createControlView(vg: ViewGroup, i: Int): BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View> {
        val itemRootView = ScreenUtils.inflate(vg, R.layout.my_download_picture_item)
        return object : BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>() {

            override fun createRootView(): View = itemRootView

            override fun onBindViewModel(vm: SimpleItemViewModel<DownloadPictureModel>) {
                super.onBindViewModel(vm)
                // The item must be non-null. Both listeners capture this model, so they are reset
                // on every rebind to point at the current item.
                val model = vm.item!!
                bindItemClicks(rootView, model)
                renderItemView(rootView, model)
            }
        }
    }

    override fun onBindItem(itemCV: BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>, itemVM: SimpleItemViewModel<DownloadPictureModel>, position: Int) {
        super.onBindItem(itemCV, itemVM, position)
        this.position = position
    }

    private fun renderItemView(rootView: View, model: DownloadPictureModel) {
        rootView.apply {
            val pictureImageView = rootView.findViewById<KwaiImageView>(R.id.itemImageView)
            val selectImageView = rootView.findViewById<ImageView>(R.id.selectImageView)
            // Thumbnails are requested at 200 by 200 with medium priority, from a file URI built
            // from the stored path.
            pictureImageView.setUriWithPrefetch(UriUtil.getUriForFile(File(model.path)), 200, 200, Priority.MEDIUM, null)

            // In edit mode the badge shows checked or unchecked. Outside edit mode it is INVISIBLE
            // rather than GONE, so the item keeps its layout size.
            if (model.editModel) {
                selectImageView.visibility = View.VISIBLE
                if (model.selected) {
                    selectImageView.background = checkedDrawable
                } else {
                    selectImageView.background = uncheckedDrawable
                }
            } else {
                selectImageView.visibility = View.INVISIBLE
            }
        }
    }

    private fun bindItemClicks(rootView: View, model: DownloadPictureModel) {
        rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val vm = viewModel
                // Taps toggle selection only in edit mode. Otherwise, including when no view model
                // is bound, the tap is logged and the pager opens with the picture's id passed
                // under INIT_PICTURE.
                if (vm != null && vm.isEditMode()) {
                    viewModel?.toggleSelection(model)
                } else {
                    BizLogProxy.logEvent("CLICK_PICTURE")
                    val fragment = FragmentArgs.withArgument(DownloadPictureShowFragment(), "INIT_PICTURE", model.id)
                    fragment.show(fragmentActivity!!)
                }
            }
        })
        rootView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val vm = viewModel
                // Entering edit mode before toggling selection makes the long-pressed picture the
                // first one selected. In edit mode a long press does nothing, but returning true
                // still consumes it so no tap follows.
                if (vm != null && !vm.isEditMode()) {
                    viewModel?.toggleEditMode()
                    viewModel?.toggleSelection(model)
                }
                return true
            }
        })

    }

}
