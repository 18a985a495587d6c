/*
 * Decides which messages in a loaded conversation page show a time label and which one shows a
 * divider. It walks the list from its last element toward index 0, and each gap is the lower-index
 * message's time minus the higher-index one's, so labels appear only where times grow toward index
 * 0. The last element always shows its time. Each earlier element compares either with its
 * neighbour (3 minutes) or with the last labelled message (5 minutes), depending on its clientSeq
 * against minMessageId.
 */
package com.kwai.imsdk.internal.util;

import com.kwai.imsdk.attachment.BaseAttachment;

import java.util.List;

public final class MessageTimeUtils {

    /**
     * Sets at most one divider to true per call: on the last element when hasLoadMore holds and
     * beforeId is unset or below that element's seq, otherwise on the element just past which seq
     * first rises above beforeId.
     */
    public static void markShowTimeFlags(long minMessageId,
                                         List<BaseAttachment> attachmentList,
                                         long beforeId,
                                         boolean hasLoadMore) {
        if (attachmentList != null && attachmentList.size() != 0) {
            boolean showExpiryTime = true;

            int size = attachmentList.size();
            BaseAttachment currentAttachment = attachmentList.get(size - 1);

            currentAttachment.setShowTime(true);

            // Example: hasLoadMore true and beforeId 0 puts the divider on the last element and
            // suppresses the later beforeId check.
            if (hasLoadMore && (beforeId <= 0 || currentAttachment.getSeq() > beforeId)) {
                currentAttachment.setShowDivider(true);
                showExpiryTime = false;
            } else {
                currentAttachment.setShowDivider(false);
            }

            long preMessageCreatedTime = currentAttachment.getCreatedTime();
            long currShowTimeMessageSendTime = currentAttachment.getCreatedTime();

            // gap before a new time label: 3 minutes to the previous message above minMessageId,
            // otherwise 5 minutes to the last message that showed a time
            for (int messageIndex = size - 2; messageIndex >= 0; messageIndex--) {
                BaseAttachment nextAttachment = attachmentList.get(messageIndex);
                if (nextAttachment.getClientSeq() > minMessageId) {
                    long lapTime = nextAttachment.getCreatedTime() - preMessageCreatedTime;
                    // Example: neighbour times 1,000,000 ms and 1,200,000 ms give a gap of 200,000
                    // ms, above 180,000, so a label is shown.
                    if (lapTime > 180000L) {
                        nextAttachment.setShowTime(true);
                        currShowTimeMessageSendTime = nextAttachment.getCreatedTime();
                    } else {
                        nextAttachment.setShowTime(false);
                    }
                } else {
                    // Measured from the last labelled message, not the neighbour, so messages 2
                    // minutes apart get a label every third one: gaps of 2 and 4 minutes stay
                    // unlabelled, and 6 minutes exceeds 5.
                    long showTimeLapOffset = nextAttachment.getCreatedTime() - currShowTimeMessageSendTime;
                    if (showTimeLapOffset > 300000L) {
                        nextAttachment.setShowTime(true);
                        currShowTimeMessageSendTime = nextAttachment.getCreatedTime();
                    } else {
                        nextAttachment.setShowTime(false);
                    }
                }
                preMessageCreatedTime = nextAttachment.getCreatedTime();

                // Fires once, when seq crosses beforeId between the current element and the next
                // one, and marks the current element.
                if (showExpiryTime && currentAttachment.getSeq() <= beforeId
                        && nextAttachment.getSeq() > beforeId) {
                    showExpiryTime = false;
                    currentAttachment.setShowDivider(true);
                } else if (showExpiryTime || messageIndex != size - 2) {
                    currentAttachment.setShowDivider(false);
                }
                currentAttachment = nextAttachment;
            }
        }
    }
}
