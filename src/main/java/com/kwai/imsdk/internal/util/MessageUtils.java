/*
 * Converts stored message data objects into attachments and fills encrypted attachments with read
 * receipts. replaceMessages converts each MessageDataObj; for type 101 it also unpacks the
 * embedded message, writes it back through MessageSDKClient and removes the carrying message. The
 * three receipt methods share one pattern: keep only encrypted attachments, take target and
 * category from the first of them, filter through a MessageReceiptCache helper, map the rest to
 * local seqs, and look those up. Receipts are matched to attachments by receipt seq equal to
 * attachment localSeq.
 */
package com.kwai.imsdk.internal.util;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.proto.im.message.ProtoMessageParser;
import com.kwai.chat.log.Logger;
import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.ConversationMessageConverter;
import com.kwai.imsdk.internal.MessageConverter;
import com.kwai.imsdk.internal.biz.MessageBiz;
import com.kwai.imsdk.internal.cache.MessageObjUtils;
import com.kwai.imsdk.internal.cache.MessageReceiptCache;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.data.MessageReceipt;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.event.MessageReceiptEvent;
import com.kwai.imsdk.internal.util2.ImStatusUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class MessageUtils {

    /**
     * Accepts non-null attachments whose type ImStatusUtils does not class as a status message.
     */
    public static CollectionUtils.Predicate<BaseAttachment> validMessageFilter =
            new CollectionUtils.Predicate<BaseAttachment>() {
                @Override
                public boolean test(BaseAttachment attachment) {
                    return attachment != null && !ImStatusUtils.isStatusMessageType(attachment.getType());
                }
            };

    /**
     * Keys have the form target_seq, so target "abc" with seq 42 gives "abc_42"; null input gives
     * the empty string. The two overloads read different fields (target and seq versus
     * conversationId and messageId), so their keys agree only when those fields do.
     */
    public static String getMessageKey(MessageDataObj obj) {
        return obj != null ? buildMessageKey(obj.getTarget(), obj.getSeq()) : "";
    }

    public static String getMessageKey(BaseAttachment message) {
        return message != null ? buildMessageKey(message.getConversationId(), message.getMessageId()) : "";
    }

    private static String buildMessageKey(String target, long seq) {
        return target + "_" + seq;
    }

    /**
     * Returns one attachment per input, in input order, including type-101 ones whose payload
     * failed to parse; null input gives an empty list.
     */
    public static List<BaseAttachment> replaceMessages(List<MessageDataObj> sourceMessages) {
        List<BaseAttachment> result = new ArrayList<>();
        if (sourceMessages != null) {
            for (MessageDataObj messageDataObj : sourceMessages) {
                BaseAttachment replaceMsg = ReceiptManagerHolder.converter.createMessage(messageDataObj);
                // Type 101 carries a serialized message in its extra bytes; the parsed message
                // updates the stored copy before the carrier, identified by its messageId, is
                // removed.
                if (101 == replaceMsg.getType()) {
                    try {
                        MessageDataObj targetMessage = MessageObjUtils.convertToMessage(
                                ProtoMessageParser.parse(replaceMsg.getExtraBytes()).message,
                                replaceMsg.getKey(), replaceMsg.getCategory());
                        if (targetMessage != null) {
                            targetMessage.setCreatedTime(-2147389650L);
                            MessageSDKClient.updateMessage(targetMessage);
                            MessageSDKClient.removeMessage(replaceMsg.getKey(), replaceMsg.getCategory(),
                                    replaceMsg.getMessageId(), false);
                            Logger.infoTagged("MessageUtils", "use replace msg " + replaceMsg.getLocalSeq() + " to replace msg"
                                    + targetMessage.getSortTime());
                        } else {
                            Logger.errorTagged("MessageUtils", "messageDataObj in ReplaceMsg is null.");
                        }

                    } catch (InvalidProtocolBufferNanoException e) {
                        Logger.logThrowable(e);
                    }
                }
                result.add(replaceMsg);
            }
        }
        return result;
    }

    /**
     * Holder idiom: class initialization builds the converter on first use of replaceMessages, and
     * the JVM makes that lazy creation thread-safe.
     */
    private static final class ReceiptManagerHolder {
        private static final MessageConverter converter = new ConversationMessageConverter();
    }

    /**
     * Runs on the caller's thread, and blockingGet waits for each chain. It expects every
     * attachment to belong to one conversation, since target and category come from the first
     * encrypted attachment.
     */
    public static void attachReceipts(List<BaseAttachment> attachments) {

        List<BaseAttachment> messageList = Observable.fromIterable(attachments)
                .filter(new Predicate<BaseAttachment>() {
                    @Override
                    public boolean test(BaseAttachment attachment) {
                        return attachment.isEncrypted();
                    }
                })
                .toList()
                .blockingGet();

        if (CollectionUtils.isEmpty(messageList)) {
            return;
        }

        String target = messageList.get(0).getKey();
        int category = messageList.get(0).getCategory();

        MessageReceiptCache cache = MessageReceiptCache.getInstance();
        List<MessageReceipt> cachedReceipts = new ArrayList<>();
        // The filter adds receipts to cachedReceipts as a side effect; the attachments it lets
        // through are mapped to local seqs, fetched with fetchMessageStates, stored via
        // cacheReceipts and appended.
        List<Long> seqList = Observable.fromIterable(messageList)
                .filter(new MessageReceiptCache.CollectingReceiptFilter(cache, target, category, cachedReceipts))
                .map(new MessageReceiptCache.LocalSeqMapper(cache))
                .toList()
                .blockingGet();

        if (!CollectionUtils.isEmpty(seqList)) {
            List<MessageReceipt> messageReceipts = cache.cacheReceipts(
                    MessageSDKClient.fetchMessageStates(target, category, seqList), target, category);
            cachedReceipts.addAll(messageReceipts);
        }
        new StringBuilder("fetchReceipt").append(cachedReceipts.toString());

        if (!CollectionUtils.isEmpty(cachedReceipts)) {
            Map<Long, MessageReceipt> messageReceiptMap = new HashMap<>();
            for (MessageReceipt messageReceipt : cachedReceipts) {
                messageReceiptMap.put(messageReceipt.seq, messageReceipt);
            }
            for (BaseAttachment attachment : messageList) {
                // An encrypted attachment whose localSeq has no receipt gets setReceipt(null),
                // because HashMap.get returns null for a missing key.
                attachment.setReceipt(messageReceiptMap.get(attachment.getLocalSeq()));
            }
        }
    }

    /**
     * Same selection as attachReceipts, but the lookup goes to MessageBiz.getReceiptsBySeqs and
     * nothing is written back to the cache. Attachments without a match keep their current
     * receipt, where attachReceipts would set null.
     */
    public static void attachReceiptsFromDb(List<BaseAttachment> attachments) {

        List<BaseAttachment> messageList = Observable.fromIterable(attachments)
                .filter(new Predicate<BaseAttachment>() {
                    @Override
                    public boolean test(BaseAttachment attachment) {
                        return attachment.isEncrypted();
                    }
                })
                .toList()
                .blockingGet();

        if (CollectionUtils.isEmpty(messageList)) {
            return;
        }
        MessageReceiptCache cache = MessageReceiptCache.getInstance();
        String target = messageList.get(0).getKey();
        int category = messageList.get(0).getCategory();
        // seqList can be empty here and is still passed to the database query.
        List<Long> seqList = Observable.fromIterable(messageList)
                .filter(new MessageReceiptCache.CachedReceiptAttachingFilter(cache, category, target))
                .map(new MessageReceiptCache.LocalSeqMapper(cache))
                .toList()
                .blockingGet();

        //从DB取
        List<MessageReceipt> messageReceiptList = MessageBiz.getReceiptsBySeqs(target, category, seqList);

        if (CollectionUtils.isEmpty(messageReceiptList)) {
            Logger.info("KwaiMessageReceiptManager.attachReceiptFromDb return null.");
            return;
        }

        Map<Long, MessageReceipt> messageReceiptMap = new HashMap<>();
        for (MessageReceipt messageReceipt : messageReceiptList) {
            messageReceiptMap.put(messageReceipt.seq, messageReceipt);
        }

        for (BaseAttachment attachment : messageList) {
            // containsKey guards the set, so a missing receipt never overwrites an existing one.
            if (messageReceiptMap.containsKey(attachment.getLocalSeq())) {
                attachment.setReceipt(messageReceiptMap.get(attachment.getLocalSeq()));
            }
        }
    }

    /**
     * Returns at once; the work runs later on the computation scheduler and reads the list there,
     * so callers must not modify it in the meantime. Only freshly fetched receipts are posted, and
     * nothing is posted when none come back.
     */
    public static void postReceiptsEvent(final List<BaseAttachment> attachments) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<BaseAttachment> messageList = Observable.fromIterable(attachments)
                        .filter(new Predicate<BaseAttachment>() {
                            @Override
                            public boolean test(BaseAttachment attachment) {
                                return attachment.isEncrypted();
                            }
                        })
                        .toList()
                        .blockingGet();

                if (CollectionUtils.isEmpty(messageList)) {
                    return;
                }
                MessageReceiptCache cache = MessageReceiptCache.getInstance();
                String target = messageList.get(0).getKey();
                int category = messageList.get(0).getCategory();
                List<Long> seqList = Observable.fromIterable(messageList)
                        .filter(new MessageReceiptCache.OwnMessageReceiptFilter(cache, target, category))
                        .map(new MessageReceiptCache.LocalSeqMapper(cache))
                        .toList()
                        .blockingGet();
                if (!CollectionUtils.isEmpty(seqList)) {
                    List<MessageReceipt> messageReceipts = cache.cacheReceipts(
                            MessageSDKClient.fetchMessageStates(target, category, seqList), target, category);
                    if (!CollectionUtils.isEmpty(messageReceipts)) {
                        EventBus.getDefault().post(new MessageReceiptEvent(messageReceipts));
                    }
                }
            }
        };

        // scheduleDirect runs the task once with no delay and ignores the returned Disposable.
        ThreadSchedulers.computationScheduler.scheduleDirect(runnable);
    }

}
