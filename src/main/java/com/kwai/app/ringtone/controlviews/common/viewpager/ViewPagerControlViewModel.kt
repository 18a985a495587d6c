/*
 * List view model for pager pages that also holds the shared selected page index, which starts at
 * -1 for no selection.
 */
package com.kwai.app.ringtone.controlviews.common.viewpager

import com.kwai.app.common.utils.PreviousValueLiveData
import com.kwai.app.ringtone.controlviews.common.ListControlViewModel

open class ViewPagerControlViewModel : ListControlViewModel<PageFactory>() {
    val selectedPosition = PreviousValueLiveData<Int>(-1);
}
