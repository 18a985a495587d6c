/*
 * Refresh helper that, on activation, enables itself, installs a retry action on the refresh
 * target, and then triggers a page-list refresh.
 */
package com.velbeno.ringtone.im

import com.kwai.app.ringtone.controlviews.common.PageListControlViewModel
import com.kwai.loadmore.PageRefreshHelper
import com.kwai.loadmore.RefreshTarget

class PrivateMessageRefresher constructor(
    refreshable: RefreshTarget,
    pageList: PageListControlViewModel<*>) : PageRefreshHelper(refreshable, pageList) {
  override fun activate() {
    this.enabled = true
    this.refreshable.setRetryCallback(PageRefreshHelper.RetryAction())
    this.pageList.refresh()
  }
}
