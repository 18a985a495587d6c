/*
 * Library-group listener told of new message receipts and of a status value for a group ID.
 */
package com.kwai.imsdk.internal.client;

import android.support.annotation.RestrictTo;

import com.kwai.imsdk.internal.data.MessageReceipt;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ReceiptListener {
    /**
     * 消息回执更新
     */
    void onReceiptsReceived(List<MessageReceipt> messageReceipt);

    void onReceiptStatus(String groupId, int status);
}
