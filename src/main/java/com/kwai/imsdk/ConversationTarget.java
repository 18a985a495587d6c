package com.kwai.imsdk;

/**
 * The conversation an item belongs to: its target id and target type (KwaiIMConstants.TargetType).
 */
public interface ConversationTarget {
    String getTargetId();

    int getType();

    default String getTarget() {
        return getTargetId();
    }

    default int getTargetType() {
        return getType();
    }
}
