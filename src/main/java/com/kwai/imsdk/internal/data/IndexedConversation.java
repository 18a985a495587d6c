/*
 * Pairs a conversation data object with an int position; both stay public and mutable after
 * construction.
 */
package com.kwai.imsdk.internal.data;

import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;

public final class IndexedConversation {

    public int index;
    public KwaiConversationDataObj conversation;

    public IndexedConversation(int index, KwaiConversationDataObj conversation) {
        this.index = index;
        this.conversation = conversation;
    }
}
