/*
 * Shows the user's created music sheets as a two-column grid that does not scroll, inside a larger
 * view, and hides the whole section when the loaded list is empty. bindViewModel wires everything
 * up. It subscribes to add, delete and update sheet events on the shared EventBus, observes the
 * created-sheet count to set the title, loads the list and registers for login changes. unbind
 * removes that login listener. The event handlers edit the view model's items list and count cache
 * in place, so they depend on bindViewModel having bound a
 * MyProfileCreateMusicSheetListControlViewModel first.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.utils.EventBus
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.ringtone.controlviews.common.ListControlView
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.putLongArg
import com.kwai.kt.extensions.putSerializableArg
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.home.MyMusicSheetFragment
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.DeleteMusicSheetEvent
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import com.velbeno.ringtone.musicsheet.MusicSheetStatistics
import com.velbeno.gifshow.rxbus.event.UpdateMusicSheetEvent
import com.velbeno.ringtone.recyclerfragment.GridSpacingDecoration
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.StringUtils
import io.reactivex.functions.Consumer

class MyCreateSheetControlView(createSheetView: View) : ListControlView<MusicSheet>(
  createSheetView.findViewById(R.id.myCreateSheetRecyclerView)), AccountManager.AccountStateCallback {

  private val sheetView = createSheetView
  private val spanCount = 2
  private val titleView = createSheetView.findViewById<TextView>(R.id.myCreateSheetTextView)
  private val moreView = createSheetView.findViewById<TextView>(R.id.myCreateSheetMoreView)

  init {
    // Vertical scrolling is turned off, and nested scrolling is disabled below, so the grid lays
    // out every row and leaves scrolling to the enclosing container.
    recyclerView.layoutManager = object : GridLayoutManager(recyclerView.context, spanCount) {
      override fun canScrollVertically(): Boolean {
        return false
      }
    }
    recyclerView.itemAnimator = null
    // The same 8dp value, converted to pixels, is passed for both spacing arguments across
    // spanCount columns.
    recyclerView.addItemDecoration(GridSpacingDecoration(DisplayUtils
      .dpToPx(recyclerView.context, 8f), DisplayUtils
      .dpToPx(recyclerView.context, 8f), spanCount))
    recyclerView.isNestedScrollingEnabled = false
    recyclerView.isFocusable = false
  }

  override fun bindViewModel(vm: BaseViewModel<Any>) {
    // The cast throws ClassCastException for any other view model type. Later code re-casts model
    // with a nullable cast, so it silently does nothing while model is null.
    vm as MyProfileCreateMusicSheetListControlViewModel
    super.bindViewModel(vm)
    // Each subscription is bound to the owner's lifecycle, so it ends with it. Errors go to an
    // ErrorToastConsumer built with null.
    EventBus.observe(AddMusicSheetEvent::class.java)
      .compose(rxProvider.bindToLifecycle<Any>())
      .subscribe(AddEventConsumer(), ErrorToastConsumer<Any>(null))
      .checkDisposed()
    EventBus.observe(DeleteMusicSheetEvent::class.java)
      .compose(rxProvider.bindToLifecycle<Any>())
      .subscribe(DeleteEventConsumer(), ErrorToastConsumer<Any>(null))
      .checkDisposed()
    EventBus.observe(UpdateMusicSheetEvent::class.java)
      .compose(rxProvider.bindToLifecycle<Any>())
      .subscribe(UpdateEventConsumer(), ErrorToastConsumer<Any>(null))
      .checkDisposed()
    (model as MyProfileCreateMusicSheetListControlViewModel?)?.createdSheetCache
      ?.observe(lifecycleOwner, CountTextObserver())
    loadCreatedSheets()
    moreView.setOnClickListener(MoreClickListener())
    // This registration is paired with the removal in unbind. Without that removal, login changes
    // would keep reaching this view after it is unbound.
    AccountManager.getInstance().stateListeners.add(this, this)
  }

  override fun createItemView(vg: ViewGroup, i: Int): ViewPresenter<out ListItemViewModel<MusicSheet>, out View> {
    return CreateMusicSheetViewHolder(vg)
  }

  override fun createItemViewModel(vg: ViewGroup, i: Int): ListItemViewModel<MusicSheet> {
    return MusicSheetItemControlViewModel()
  }

  override fun bindItem(itemCV: ViewPresenter<*, *>, itemVM: ListItemViewModel<MusicSheet>) {
    super.bindItem(itemCV, itemVM)
    itemVM.item.value?.let { musicSheet ->
      if (!StringUtils.isEmpty(musicSheet.id)) {
        // The !! throws if an item is set while its position is still null.
        val position = itemVM.position.value!!
        // Only items with a non-empty id are logged. The lifecycle owner must be a Fragment, or
        // this cast throws.
        MusicSheetStatistics.logItemShow(musicSheet, "", position, (lifecycleOwner as Fragment).arguments)
      }
    }
  }

  override fun unbind() {
    super.unbind()
    AccountManager.getInstance().stateListeners.remove(this, this)
  }

  /**
   * On logout the list is cleared in place and refreshed. The section's visibility is left as it
   * was.
   */
  override fun onLoginStateChanged(login: Boolean) {
    if (login) {
      loadCreatedSheets()
    } else {
      (model as MyProfileCreateMusicSheetListControlViewModel?)?.items?.value?.clear()
      (model as MyProfileCreateMusicSheetListControlViewModel?)?.items?.refresh()
    }
  }

  private fun loadCreatedSheets() {
    (model as MyProfileCreateMusicSheetListControlViewModel?)?.fetchCreatedSheets()
      ?.compose(rxProvider.bindToLifecycle())?.subscribe({ response ->
        val count = if (response.list.size > 0) View.VISIBLE else View.GONE
        sheetView.visibility = count
        (model as MyProfileCreateMusicSheetListControlViewModel?)?.items?.value = response.list
      }, ErrorToastConsumer(activity))?.checkDisposed()
  }

  private inner class CountTextObserver : Observer<Long> {
    override fun onChanged(t: Long?) {
      // A null count is treated as 0. For example, 0 shows the bare title, while 12 shows the
      // title followed by the CountFormatUtil form of 12 in full-width brackets.
      val count = t ?: 0L
      if (count <= 0) {
        titleView.text = ResourceUtils.getString(R.string.my_music_sheet)
      } else {
        val countText = CountFormatUtil.format(count)
        titleView.text = ResourceUtils.getString(R.string.my_music_sheet) + "（" + countText + "）"
      }
    }
  }

  private inner class MoreClickListener : View.OnClickListener {
    override fun onClick(view: View) {
      BizLog.logEventWithParams("CLICK_MORE_MS", Bundle().apply {
        putString("myCreate", "1")
      })
      // Both !! operators throw unless createdSheetCache holds a value and loadedCount is
      // non-null, and activity must also be non-null.
      MyMusicSheetFragment().putSerializableArg("tab", "MY_MS")
        .putLongArg("MY_CREATE_MUSIC_SHEET_COUNT", (model as MyProfileCreateMusicSheetListControlViewModel?)
          ?.createdSheetCache?.value!!)
        .putLongArg("MY_FAVORITE_MUSIC_SHEET_COUNT", (model as MyProfileCreateMusicSheetListControlViewModel?)
          ?.loadedCount!!)
        .show(activity!!)
    }
  }

  /**
   * Inserts the new sheet at index 1, so the list needs at least one element or add throws
   * IndexOutOfBoundsException. For example, 4 sheets become 5, then are cut back to the first 4,
   * which drops the last one.
   */
  private inner class AddEventConsumer : Consumer<AddMusicSheetEvent> {
    override fun accept(t: AddMusicSheetEvent) {
      (model as MyProfileCreateMusicSheetListControlViewModel?)?.items?.let {
        (it.value as MutableList<MusicSheet>).add(1, t.musicSheet)
        // The preview shows at most four sheets
        if (it.value.size > 4) {
          it.value = it.value.subList(0, 4)
        }
        // Shows the section again in case an earlier empty load hid it.
        if (sheetView.visibility != View.VISIBLE) {
          sheetView.visibility = View.VISIBLE
        }
        // After the redraw, the cached count is raised by one, for example from 3 to 4. Its !!
        // requires the cache to already hold a value.
        it.refresh()
        (model as MyProfileCreateMusicSheetListControlViewModel?)
          ?.createdSheetCache?.let { liveData ->
             liveData.value = liveData.value!! + 1
          }
      }
    }
  }

  /**
   * Only redraws the current items and fetches nothing new.
   */
  private inner class UpdateEventConsumer : Consumer<UpdateMusicSheetEvent> {
    override fun accept(t: UpdateMusicSheetEvent) {
      (model as MyProfileCreateMusicSheetListControlViewModel?)?.items?.refresh()
    }
  }

  private inner class DeleteEventConsumer : Consumer<DeleteMusicSheetEvent> {
    override fun accept(t: DeleteMusicSheetEvent) {
      // The reload is asynchronous, while the count below is lowered right away, for example from
      // 3 to 2.
      loadCreatedSheets()
      (model as MyProfileCreateMusicSheetListControlViewModel?)?.createdSheetCache?.let {
        it.value = it.value!! - 1
      }
    }
  }
}
