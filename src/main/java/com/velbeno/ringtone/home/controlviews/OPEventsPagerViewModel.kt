/*
 * Builds pager pages from an operation-events response, and its consumer can be handed to a
 * reactive stream. Each response's activityList is mapped through the supplied pagerFactory.
 */
package com.velbeno.ringtone.home.controlviews

import com.kwai.app.ringtone.controlviews.common.viewpager.PagerFactory
import com.kwai.app.ringtone.controlviews.common.viewpager.ViewPagerControlViewModel
import com.velbeno.ringtone.entity.UpperRightOPEventsResponse
import io.reactivex.functions.Consumer

class OPEventsPagerViewModel(pagerFunc : (UpperRightOPEventsResponse.OPEvent) -> PagerFactory) : ViewPagerControlViewModel() {
  val pagerFactory : (UpperRightOPEventsResponse.OPEvent) -> PagerFactory = pagerFunc

  internal class ActivityListConsumer(private val model: OPEventsPagerViewModel) : Consumer<UpperRightOPEventsResponse> {
    override fun accept(response: UpperRightOPEventsResponse) {
      // The whole list is replaced, not appended to, so an empty activityList clears the pager.
      model.items.value = response.activityList.map { model.pagerFactory(it) }
    }
  }
}
