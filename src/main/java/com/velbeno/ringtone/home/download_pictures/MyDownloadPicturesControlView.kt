/*
 * Shows downloaded pictures as a four-column grid and builds each cell's view, wiring taps to the
 * bound MyDownloadPicturesViewModel. A tap opens the picture's detail screen, or in edit mode
 * toggles its selection; a long press turns edit mode on and selects the pressed picture. Each
 * cell reads its item's editModel and selected flags on bind, so checkboxes change only when the
 * view model marks items changed and re-posts the list. Tap handlers read the bound view model,
 * and while it is null a tap opens the detail screen.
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
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.SpaceItemDecoration
import com.lsjwzh.app.fragment.FragmentArgs
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.utility.ViewUtils
import java.io.File

class MyDownloadPicturesControlView(private val recyclerView: RecyclerView) : ListControlView() {
    /**
     * Both checkbox drawables are built once per control view and shared by every cell it creates.
     */
    private val checkedIcon =
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_check, R.color.color_5E2AFF, 0, true)
    private val uncheckedIcon =
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_uncheck, R.color.color_000000_alpha12, 0, true)

    init {
        // Four columns with 2 dp of spacing between cells, converted to pixels for this context.
        recyclerView.layoutManager = GridLayoutManager(rootView2.context, 4)
        recyclerView.addItemDecoration(SpaceItemDecoration(ViewUtils.dpToPx(rootView2.context, 2F)))
    }

    override fun onBind(model: ListControlViewModel2) {
        val vm = model as MyDownloadPicturesViewModel
        super.onBind(vm)

        // While loading is true, vertical scrolling is turned off, but only when the layout
        // manager is a SafeLinearLayoutManager; a null value throws at it!!.
        vm.loadingState.observe(lifecycleOwner, Observer {
            if (recyclerView.layoutManager is SafeLinearLayoutManager) {
                (recyclerView.layoutManager as SafeLinearLayoutManager).setCanScrollVertically(!it!!)
            }
        })

        // The adapter comes from ListControlView and is attached on each bind.
        recyclerView.adapter = adapter
    }

    override fun getRecyclerView2(): RecyclerView? {
        return recyclerView
    }

    override fun createView(): View {
        return recyclerView
    }

    override fun createChildControlView(
        parent: ViewGroup,
        viewType: Int
    ): BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View> {
        val itemView = ViewUtils.inflate(parent, R.layout.my_download_picture_item)

        return object : BaseControlView<SimpleItemViewModel<DownloadPictureModel>, View>() {
            override fun createView(): View {
                return itemView
            }

            override fun onBind(model: SimpleItemViewModel<DownloadPictureModel>) {
                super.onBind(model)

                val item = model.item!!

                val root = this.rootView2
                // Edit mode decides the tap: toggle the selection, or log the click and open
                // PictureDetailFragment with the file path; hostActivity must be non-null there.
                root.setOnClickListener {
                    val vm: MyDownloadPicturesViewModel? =
                        this@MyDownloadPicturesControlView.viewModel as MyDownloadPicturesViewModel?
                    if (vm != null && vm.isEditMode()) {
                        vm.toggleSelection(item)
                    } else {
                        BizLogProxy.logEvent("CLICK_PICTURE")
                        val f = PictureDetailFragment()
                        FragmentArgs.withString<PictureDetailFragment>(f, "LOCAL_PICTURE_PATH", item.path)
                            .show(this@MyDownloadPicturesControlView.hostActivity!!)
                    }
                }
                root.setOnLongClickListener {
                    val vm: MyDownloadPicturesViewModel? =
                        this@MyDownloadPicturesControlView.viewModel as MyDownloadPicturesViewModel?
                    if (vm != null) {
                        // Only a long press outside edit mode enters it and selects this picture;
                        // in edit mode a long press does nothing.
                        if (!vm.isEditMode()) {
                            vm.toggleEditMode()
                            vm.toggleSelection(item)
                        }
                    }
                    // Returning true consumes the long press, so no click follows it.
                    true
                }

                val backgroundView = root.findViewById<KwaiImageView>(R.id.itemImageView)
                val iconView = root.findViewById<ImageView>(R.id.selectImageView)

                // 显示图像
                backgroundView.bindUri(UriUtil.getUriForFile(File(item.path)), 200, 200, Priority.MEDIUM)

                // 显示选择框
                if (item.editModel) {
                    // The checkbox shows only in edit mode, with its drawable picked from the
                    // item's selected flag.
                    iconView.visibility = View.VISIBLE
                    if (item.selected) {
                        iconView.background = checkedIcon
                    } else {
                        iconView.background = uncheckedIcon
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the cell does not
                    // shift when edit mode toggles.
                    iconView.visibility = View.INVISIBLE
                }
            }

        }
    }
}
