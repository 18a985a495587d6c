/*
 * Holds one page of MessageDataObj items together with an int total; both are final, and the list
 * is kept as passed, not copied.
 */
package com.kwai.imsdk.internal.data;

import com.kwai.imsdk.internal.dataobj.MessageDataObj;

import java.util.List;

/**
 * Hold a page data
 */
public final class ConversationPage {
    public final List<MessageDataObj> items;
    public final int total;


    public ConversationPage(int total, List<MessageDataObj> items) {
        this.items = items;
        this.total = total;
    }
}
