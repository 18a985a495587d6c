/*
 * Turns server receipt records into cached MessageReceipt objects, keyed by target type, target
 * and seq, and decides for chat attachments whether a usable receipt already exists. Receipts live
 * in a 300-entry LruCache held by one shared instance, and are also written to storage through
 * MessageBiz. The nested predicates run per BaseAttachment and share one rule: a receipt is usable
 * when the attachment's conversation id differs from the client user id, when its unread count is
 * 0, or when its server time is under a second old. Each predicate returns true when the receipt
 * must be fetched again.
 */
package com.kwai.imsdk.internal.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.kuaishou.proto.CommonProto;
import com.kuaishou.proto.MessageProto.ReceiptInfo;
import com.kuaishou.proto.MessageProto.ReceiptTarget;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.biz.MessageBiz;
import com.kwai.imsdk.internal.data.MessageReceipt;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public final class MessageReceiptCache {
  /**
   * Maps an AppUser to the decimal text of its uid.
   */
  private static final Function<CommonProto.AppUser, String> uidToString = new Function() {
    @Override
    public final Object apply(Object obj) {
      return String.valueOf(((CommonProto.AppUser) obj).uid);
    }
  };
  /**
   * Holds at most 300 receipts and evicts the least recently used. All filter classes reach this
   * same map through the singleton.
   */
  final LruCache<String, MessageReceipt> cache = new LruCache<>(300);

  private MessageReceiptCache() {
  }

  public static MessageReceiptCache getInstance() {
    return SingletonHolder.instance;
  }

  private static MessageReceipt buildReceipt(ReceiptInfo receiptInfo) {
    MessageReceipt messageReceipt = new MessageReceipt();
    messageReceipt.seq = receiptInfo.seq;
    messageReceipt.readCount = receiptInfo.readCount;
    messageReceipt.unreadCount = receiptInfo.unreadCount;
    messageReceipt.serverTime = receiptInfo.serverTime;
    return messageReceipt;
  }

  /**
   * Same as buildReceipt, but also copies the target and target type from the ReceiptTarget.
   */
  static MessageReceipt buildReceiptWithInfo(ReceiptTarget receiptTarget, ReceiptInfo receiptInfo) {
    MessageReceipt receipt = buildReceipt(receiptInfo);
    receipt.target = receiptTarget.target;
    receipt.targetType = receiptTarget.targetType;
    return receipt;
  }

  /**
   * Key parts are joined with a "|" separator: targetType 0, target "123" and seq 45 give "0|123|45".
   */
  static String cacheKey(int targetType, String target, long seq) {
    // Plain concatenation, so a null target becomes the text "null" inside the key rather than
    // throwing.
    return String.valueOf(targetType) + "|" + target + "|" + String.valueOf(seq);
  }

  // Placeholder receipt: one unread reader, no server time yet.
  static MessageReceipt newUnreadReceipt(long seq, String target, int targetType) {
    // Long.MIN_VALUE marks the server time as not yet known.
    MessageReceipt receipt = new MessageReceipt(target, targetType, seq);
    receipt.serverTime = Long.MIN_VALUE;
    receipt.unreadCount = 1;
    return receipt;
  }

  // Looks in the memory cache first, then in storage.
  static MessageReceipt findReceipt(MessageReceiptCache receiptCache, String target, int targetType, long seq) {
    MessageReceipt receipt = receiptCache.cache.get(cacheKey(targetType, target, seq));
    // A receipt loaded from storage is returned but not put into the memory cache, so the next
    // lookup for that key reads storage again.
    return receipt == null ? MessageBiz.getReceipt(target, targetType, seq) : receipt;
  }

  // True if the given time lies less than a second in the past.
  static boolean isRecent(long time) {
    // Example: now = 10000 and time = 9500 gives 500, so true. Time = 9000 gives 1000, so false.
    // With Long.MIN_VALUE the subtraction wraps to a negative value, so the result is true.
    return System.currentTimeMillis() - time < 1000L;
  }

  static boolean isFromOtherUser(BaseAttachment attachment) {
    // Compares the conversation id with the signed-in user's id and is true when they differ.
    return !TextUtils.equals(attachment.getConversationId(), KwaiSignalManager.getInstance().getClientUserInfo().getUserId());
  }

  /**
   * The instance is created when getInstance first loads this class. Class initialization runs
   * once, so every caller shares one cache.
   */
  private static final class SingletonHolder {
    static final MessageReceiptCache instance = new MessageReceiptCache();
  }

  @NonNull
  public final List<MessageReceipt> cacheReceipts(List<ReceiptInfo> receiptInfos, String target, int targetType) {
    ArrayList receipts = new ArrayList();
    for (ReceiptInfo receiptInfo : receiptInfos) {
      MessageReceipt receipt = buildReceipt(receiptInfo);
      receipt.targetType = targetType;
      receipt.target = target;
      receipts.add(MessageBiz.saveReceipt(receipt, false));
      this.cache.put(cacheKey(targetType, target, receiptInfo.seq), receipt);
    }
    return receipts;
  }

  /**
   * Maps each attachment to its local seq, which the filters use as the receipt seq.
   */
  public static final class LocalSeqMapper implements Function {
      final MessageReceiptCache cache;

      public LocalSeqMapper(MessageReceiptCache receiptCache) {
          this.cache = receiptCache;
      }

      @Override
      public final Object apply(Object obj) {
          return ((BaseAttachment) obj).getLocalSeq();
      }
  }

  /**
   * Returns true for attachments whose receipt must be refreshed. For every other attachment it
   * appends the usable receipt to the shared receipts list, so callers read that list after
   * filtering. Lookup checks memory first and storage second.
   */
  public static final class CollectingReceiptFilter implements Predicate {
      final MessageReceiptCache cache;
      final String target;
      final int targetType;
      final List receipts;

      public CollectingReceiptFilter(MessageReceiptCache receiptCache, String target, int targetType, List receipts) {
          this.cache = receiptCache;
          this.target = target;
          this.targetType = targetType;
          this.receipts = receipts;
      }

      @Override
      public final boolean test(Object obj) {
          BaseAttachment attachment = (BaseAttachment) obj;
          MessageReceipt messageReceipt = MessageReceiptCache.findReceipt(this.cache, this.target, this.targetType, attachment.getLocalSeq());
          boolean needsRefresh;
          if (MessageReceiptCache.isFromOtherUser(attachment)) {
              // With no receipt found, a placeholder is built from the attachment's own key and
              // category rather than this filter's target fields.
              this.receipts.add(messageReceipt == null
                      ? MessageReceiptCache.newUnreadReceipt(attachment.getLocalSeq(), attachment.getKey(), attachment.getCategory())
                      : messageReceipt);
              needsRefresh = false;
          } else if (messageReceipt != null && (messageReceipt.unreadCount == 0 || MessageReceiptCache.isRecent(messageReceipt.serverTime))) {
              this.receipts.add(messageReceipt);
              needsRefresh = false;
          } else {
              needsRefresh = true;
          }
          return needsRefresh;
      }
  }

  /**
   * Passes only attachments that are not from the other side and whose receipt is missing, fully
   * read, or under a second old. Unlike CollectingReceiptFilter, a missing receipt passes here and
   * nothing is collected.
   */
  public static final class OwnMessageReceiptFilter implements Predicate {
      final MessageReceiptCache cache;
      final String target;
      final int targetType;

      public OwnMessageReceiptFilter(MessageReceiptCache receiptCache, String target, int targetType) {
          this.cache = receiptCache;
          this.target = target;
          this.targetType = targetType;
      }

      @Override
      public final boolean test(Object obj) {
          BaseAttachment attachment = (BaseAttachment) obj;
          MessageReceipt messageReceipt = MessageReceiptCache.findReceipt(this.cache, this.target, this.targetType, attachment.getLocalSeq());
          return !MessageReceiptCache.isFromOtherUser(attachment)
                  && (messageReceipt == null || messageReceipt.unreadCount == 0 || MessageReceiptCache.isRecent(messageReceipt.serverTime));
      }
  }

  /**
   * Looks only in the memory cache, never in storage. Where a receipt is usable it attaches it to
   * the attachment and returns false.
   */
  public static final class CachedReceiptAttachingFilter implements Predicate {
      final MessageReceiptCache cache;
      final int targetType;
      final String target;

      public CachedReceiptAttachingFilter(MessageReceiptCache receiptCache, int targetType, String target) {
          this.cache = receiptCache;
          this.targetType = targetType;
          this.target = target;
      }

      @Override
      public final boolean test(Object obj) {
          BaseAttachment attachment = (BaseAttachment) obj;
          MessageReceipt messageReceipt = this.cache.cache.get(MessageReceiptCache.cacheKey(this.targetType, this.target, attachment.getLocalSeq()));
          if (MessageReceiptCache.isFromOtherUser(attachment)) {
              // With no cached receipt, a placeholder built from this filter's target is attached.
              // The method then still returns true, so the attachment stays marked for refresh.
              attachment.setReceipt(messageReceipt != null
                      ? messageReceipt
                      : MessageReceiptCache.newUnreadReceipt(attachment.getLocalSeq(), this.target, this.targetType));
              if (messageReceipt != null) {
                  return false;
              }
          } else if (messageReceipt != null && (messageReceipt.unreadCount == 0 || MessageReceiptCache.isRecent(messageReceipt.serverTime))) {
              attachment.setReceipt(messageReceipt);
              return false;
          }
          return true;
      }
  }
}
