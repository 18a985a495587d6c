/*
 * Holds the selected home tab, starting at the first entry, and saves its ordinal on each change.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.MutableLiveData
import com.velbeno.ringtone.PreferenceHelper as AnalyticsManager
import com.velbeno.mvvm.BaseViewModel

class HomeTitleBarControlViewModel : BaseViewModel() {
  val selectedTab = MutableLiveData<HomeTabContentType>()

  init {
    selectedTab.value = HomeTabContentType.values()[0]
    // The value is set first, so this observer fires at once and saves index 0.
    selectedTab.observeForever {
      AnalyticsManager.getInstance().put("homeTabSelectedIndex", it?.ordinal)
    }
  }
}
