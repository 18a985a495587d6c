/*
 * Receives the message page from IMManager.loadMessages, or its error message.
 */
package com.kwai.imsdk;

import com.kwai.imsdk.attachment.BaseAttachment;

import java.util.List;

public interface LoadCallback {
    void onSuccess(List<BaseAttachment> displayList);
    void onError(String errorMsg);
}
