/*
 * Receives page show events, with their enter and close types, timing, session and quiet flags,
 * for each page record.
 */
package com.kwai.kanas;

import com.kwai.kanas.page.PageRecord;

public interface PageShowSink {
    /**
     * 触发页面显示事件
     */
    void addPageShowEvent(PageRecord record, int pageEnterType, int pageCloseType,
            Integer sessionTryCount, Integer loadingState, Long pageShowTime, boolean quiet,
            boolean isEntrySession);
}
