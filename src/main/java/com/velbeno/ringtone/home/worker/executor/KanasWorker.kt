/*
 * When HomeActivity is created, turns off Kanas automatic page-view logging and registers a
 * fragment lifecycle callback on the activity's fragment manager. The callback is a
 * FragmentViewCallback for three home fragment classes, wrapped in a FragmentLifecycleFilter built
 * with OverlayFragment. Passing true registers it recursively, so fragments nested in child
 * fragment managers are observed too.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.kwai.kanas.Kanas
import com.kwai.bizlog.FragmentViewCallback
import com.lsjwzh.dialog.OverlayFragment
import com.velbeno.app.fragment.FragmentLifecycleFilter
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.HomeTabFragment
import com.velbeno.ringtone.home.MyMusicSheetFragment
import com.velbeno.ringtone.home.HomeFragment
import com.velbeno.ringtone.home.worker.BaseHomeWorker

/**
 * 用户行为采集
 */
class KanasWorker : BaseHomeWorker() {

  override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
    super.onCreate(activity, savedInstanceState)
    Kanas.get().disableAutoPageView()

    val fm = activity.supportFragmentManager
    fm?.registerFragmentLifecycleCallbacks(FragmentLifecycleFilter(OverlayFragment::class.java, FragmentViewCallback(arrayOf(MyMusicSheetFragment::class.java, HomeTabFragment::class.java, HomeFragment::class.java))), true)
  }
}
