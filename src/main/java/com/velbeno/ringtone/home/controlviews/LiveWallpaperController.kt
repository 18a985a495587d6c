/*
 * Waits for SplashType events on the event bus and, after RxDelay's delay, compares the stored
 * live-wallpaper mode with what WallpaperSetter reports as applied. Mode 1 is checked with false
 * and mode 2 with true. A mismatch opens a two-button dialog: confirm reapplies the wallpaper with
 * the same flag, and cancel writes mode 0, which ends future checks.
 */
package com.velbeno.ringtone.home.controlviews

import android.view.View
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.fragment.dialog.CommonAlertFragment
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.ringtone.ad.splash.SplashType
import com.velbeno.ringtone.edit.extract.WallpaperSetter
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.util.RxUtil
import io.reactivex.functions.Consumer

class LiveWallpaperController(private val parentView: View) : BaseControlView<EmptyViewModel, View>() {

  // Offers to restore the live wallpaper when the stored mode (1 or 2) is no longer applied
  private fun checkLiveWallpaper() {
    // The default 0, used when the key is absent, matches neither branch, so no dialog appears.
    // The return limits each check to one dialog.
    if(PreferenceStore.getValueWithDefault("KEY_LIVE_WALL_PAPER", Int::class.java, 0) == 1) {
      if(!WallpaperSetter.isLiveWallpaperSet(fragmentActivity!!, false)) {
        showRestoreDialog(false)
        return
      }
    }

    if(PreferenceStore.getValueWithDefault("KEY_LIVE_WALL_PAPER", Int::class.java, 0) == 2) {
      if(!WallpaperSetter.isLiveWallpaperSet(fragmentActivity!!, true)) {
        showRestoreDialog(true)
      }
    }
  }

  override fun createRootView(): View = parentView

  override fun onBindViewModel(vm: EmptyViewModel) {
    super.onBindViewModel(vm)
    // Runs the check once for every SplashType event posted; errors go to an empty consumer and
    // are dropped.
    addDisposable(RxDelay.delay(RxEventBus.toObservable(SplashType::class.java), Consumer<SplashType> {
      checkLiveWallpaper()
    }, RxUtil.buildEmptyErrorConsumer()))
  }

  private fun showRestoreDialog(restore: Boolean) {
    CommonAlertFragment.AlertBuilder().setDesc("检测到动态壁纸已失效，需要恢复吗？")
        .setRightText("恢复").setLeftText("取消").setListener(object : CommonAlertFragment.AlertListener {
          override fun onCancel() {
            PreferenceStore.putValue("KEY_LIVE_WALL_PAPER", 0)
          }

          override fun onConfirm() {
            // With any other host nothing happens and the stored mode stays, so the next event
            // asks again.
            if (fragmentActivity is BaseActivity) {
                WallpaperSetter.setLiveWallpaper(fragmentActivity!! as BaseActivity, restore)
            }
          }
        }).build().show(fragmentActivity!!)
  }
}
