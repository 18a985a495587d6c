package com.velbeno.ringtone.home

import android.os.Bundle
import com.kwai.kanas.Kanas
import com.kwai.log.biz.kanas.BizLogProxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object PageLogBuffer {
    // 按页面名缓存待上报的日志
    private val pendingLogs = ConcurrentHashMap<String, CopyOnWriteArrayList<PageLogEntry>>()

    fun isCurrentPage(willShowPageName: String): Boolean {
        return Kanas.get().getCurrentPage() == willShowPageName
    }

    /**
     * The list for a page is created on first use; entries pile up until flushPageLogs sends them.
     */
    fun addPendingLog(pageName: String, action: String, bundle: Bundle) {
        pendingLogs.getOrPut(pageName) { CopyOnWriteArrayList() }.add(PageLogEntry(action, bundle))
    }

    /**
     * Sends the page's buffered entries in the order they were added, then removes them from the list. A
     * page with no buffer does nothing.
     */
    fun flushPageLogs(pageName: String) {
        val list = pendingLogs[pageName] ?: return
        val sent = list.toList()
        sent.forEach { entry ->
            BizLogProxy.logEventWithParams(entry.action, entry.bundle)
        }
        list.removeAll(sent)
    }

    class PageLogEntry(val action: String = "", val bundle: Bundle = Bundle())
}
