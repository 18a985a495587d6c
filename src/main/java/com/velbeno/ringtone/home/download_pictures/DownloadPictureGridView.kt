/*
 * Shows the downloaded pictures as a four-column grid bound to ChoosePictureVM, with per-item
 * selection badges shown only in edit mode. The view model supplies the items. Tapping a badge
 * toggles that item and re-derives the allSelected flag, and tapping a cell opens the full-screen
 * viewer. A RefreshEvent on the event bus triggers loadPictures again for as long as the owner
 * lifecycle is active.
 */
package com.velbeno.ringtone.home.download_pictures

import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.imagepipeline.common.Priority
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListControlView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.widget.common.GridSpacingItemDecoration
import com.lsjwzh.app.fragment.FragmentArgs
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.rxbus.event.RefreshDownloadPicturesCountEvent as RefreshEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.utility.ScreenUtils
import io.reactivex.functions.Consumer

/**
 * 负责显示图片网格布局
 */
class DownloadPictureGridView(override val recyclerView: RecyclerView) :
    ListControlView<DownloadPictureModel, SimpleItemViewModel<DownloadPictureModel>, BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>, ChoosePictureVM>() {

    /**
     * Created once and shared by every item view as the badge background for a selected picture.
     */
    private val checkedDrawable =
        DesignDrawables2.resourceStateDrawable(
            R.drawable.icon_universal_check,
            R.color.color_5E2AFF,
            0,
            true
        )

    /**
     * Badge background for an unselected picture in edit mode, also shared across all item views.
     */
    private val uncheckedDrawable =
        DesignDrawables2.resourceStateDrawable(
            R.drawable.icon_universal_uncheck,
            R.color.color_000000_alpha12,
            0,
            true
        )

    /**
     * Four columns with 2dp spacing between cells.
     */
    init {
        recyclerView.layoutManager = GridLayoutManager(rootView.context, 4)
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                ScreenUtils.dp2px(rootView.context, 2f)
            )
        )
    }

    fun getRecyclerView2(): RecyclerView {
        return recyclerView
    }

    override fun createRootView(): View {
        return recyclerView
    }

    override fun bindViewModel(viewModel: ChoosePictureVM) {
        super.bindViewModel(viewModel)
        // While cancelSwipe is true, vertical scrolling is turned off, but only if the layout
        // manager is a SafeLinearLayoutManager. The observer is registered with observeForever, so
        // it is not removed with the lifecycle owner.
        viewModel.cancelSwipe.observeForever { cancelSwipe ->
            if (recyclerView.layoutManager is SafeLinearLayoutManager) {
                (recyclerView.layoutManager as SafeLinearLayoutManager).setVerticalScrollEnabled(!cancelSwipe!!)
            }
        }
        // The adapter is attached after super.bindViewModel, which has already bound the view
        // model that supplies the items.
        recyclerView.adapter = adapter

        // 收到事件后重新加载图片
        RxRequests.request(
            RxEventBus.RxBusHolder
                .observe(RefreshEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle()),
            Consumer {
                // The outer subscription ends with the owner lifecycle, so reloads only happen
                // while this view is alive.
                RxRequests.request(this.viewModel?.loadPictures())
            }
        )
    }

    override fun createControlView(
        parent: ViewGroup,
        viewType: Int
    ): BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View> {
        val itemView =
            ScreenUtils.inflate(parent, R.layout.my_download_picture_item)
        return object : BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>() {
            override fun createRootView(): View {
                return itemView
            }

            override fun bindViewModel(viewModel: SimpleItemViewModel<DownloadPictureModel>) {
                super.bindViewModel(viewModel)
                // Assumes every item view model carries a non-null item; a null one throws here.
                bindItemView(rootView, viewModel.item!!)
            }
        }
    }

    override fun onBindItem(
        itemCV: BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>,
        itemVM: SimpleItemViewModel<DownloadPictureModel>,
        position: Int
    ) {
        // The viewer receives the selected paths (or an empty list) and this cell's adapter
        // position as its starting index.
        itemCV.rootView.setOnClickListener {
            FragmentArgs.putArgument(
                FragmentArgs.putArgument(
                    ChoosePictureShowFragment(),
                    "KEY_PICTURE_LIST",
                    viewModel?.selectedPaths ?: arrayListOf<List<String>>()
                ),
                "KEY_INIT_POSITION",
                position
            )
                .show(fragmentActivity!!)
        }
    }

    /**
     * Runs on every rebind, so the click listener, visibility and background are all set again
     * each time to overwrite state left by a recycled view.
     */
    private fun bindItemView(rootView: View, item: DownloadPictureModel) {
        val imageView = rootView.findViewById<KwaiImageView>(R.id.itemImageView)
        val selectImageView = rootView.findViewById<ImageView>(R.id.selectImageView)
        ScreenUtils.resetViewState(selectImageView)
        // Decodes at a 200 by 200 target size, which is enough for a quarter-width grid cell.
        imageView.setUriWithPrefetch(Uri.parse(item.path), 200, 200, Priority.MEDIUM, null)
        // The size comparison runs right after the toggle, for example 5 selected out of itemCount
        // 5 posts true. postValue delivers the value later on the main thread, not synchronously.
        selectImageView.setOnClickListener {
            viewModel?.toggleItem(item)
            val selectedPictures = viewModel?.selectedPictures?.value?.size
            if (selectedPictures == viewModel?.itemCount) {
                viewModel?.allSelected?.postValue(true)
            } else {
                viewModel?.allSelected?.postValue(false)
            }
        }
        // INVISIBLE rather than GONE keeps the badge's space, so cell layout does not shift when
        // edit mode changes.
        if (item.editModel) {
            selectImageView.visibility = View.VISIBLE
            if (item.selected) {
                selectImageView.background = checkedDrawable
            } else {
                selectImageView.background = uncheckedDrawable
            }
        } else {
            selectImageView.visibility = View.INVISIBLE
        }
    }
}
