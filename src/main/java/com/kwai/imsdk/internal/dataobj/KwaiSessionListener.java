package com.kwai.imsdk.internal.dataobj;

/**
 * Told when the conversations of an app changed (change types of KwaiIMConstants).
 */
public interface KwaiSessionListener {
    void onSessionChanged(int changeType, java.util.List<KwaiConversationDataObj> conversations);
}
