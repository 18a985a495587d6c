package com.kwai.imsdk;

import java.util.List;

/** Told when conversations of a category are added or change. */
public interface ConversationListener {
    void onConversationAdded(int category, List<ConversationInfo> list);

    void onConversationUpdated(int category, List<ConversationInfo> list);
}
