/*
 * Starts refreshing for the conversation list: it enables the helper, attaches a retrying refresh
 * listener to the refreshable, then reloads the page list.
 */
package com.velbeno.ringtone.im

import com.kwai.app.controlviews.v2.ListRefreshHelper
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.refresh.core.Refreshable

class ConversationListControlVM(
    refreshable : Refreshable,
    pageList : PageListControlViewModel2<*, *>
) : ListRefreshHelper(refreshable, pageList)
{
    
    override fun start()
    {
        enabled = true
        refreshable.setRefreshListener(RetryRefreshListener())
        pageList.reload()
    }
}
