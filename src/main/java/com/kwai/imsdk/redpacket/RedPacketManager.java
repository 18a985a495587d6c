/*
 * Exposes red packet operations for one business id: creating packets, sending exclusive packets
 * to chosen users or members, reading status, detail, balance and sent or received history,
 * opening a packet and unbinding an account. Each public operation pairs a private request method
 * with a mapper. The request method builds the protobuf request and calls RedPacketClient for this
 * instance's bizId. The mapper turns the returned ImResult into the value the Observable emits.
 * Instances come only from getInstance, which goes through a static BizDispatcher, and bizId is
 * the only instance state the methods share.
 */
package com.kwai.imsdk.redpacket;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.kuaishou.protobuf.basic.BasicMessages;
import com.kuaishou.protobuf.im.message.redpacket.RedPacketMessages;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.response.HistoryResult;
import com.kwai.imsdk.response.OpenRedPacketResult;
import com.kwai.imsdk.response.RedPacketDetail;
import com.kwai.imsdk.response.RedPacketResult;
import com.kwai.imsdk.response.RedPacketStatus;
import com.kwai.imsdk.FunctionOperationObservable;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.imsdk.internal.data.ChatTarget;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.ThreadSchedulers;
import com.kwai.imsdk.internal.util.ResultChecker;
import com.kwai.imsdk.redpacket.model.KwaiRedPacketInfo;
import com.kwai.imsdk.redpacket.model.KwaiRedPacketOpenRecord;
import com.kwai.imsdk.redpacket.model.KwaiRedPacketReceivedHistory;
import com.kwai.imsdk.redpacket.model.KwaiRedPacketSentHistory;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public operation returns a cold Observable. The request runs on ThreadSchedulers.NETWORK only
 * when subscribed, and each to* mapper converts the protobuf reply into an SDK model.
 */
public class RedPacketManager extends FunctionOperationObservable{

  /**
   * Selects which RedPacketClient every request goes to; it is final, so it never changes after
   * construction, and it may be null because getInstance accepts a null bizId.
   */
  private final String bizId;

  /**
   * create delegates to newInstance, which is the only caller of the private constructor, so the
   * dispatcher is the one path by which instances are built.
   */
  private static final BizDispatcher<RedPacketManager> dispatcher = new BizDispatcher<RedPacketManager>() {
    @Override
    protected RedPacketManager create(String bizId) {
      return newInstance(bizId);
    }

    protected RedPacketManager newInstance(String bizId) {
      return new  RedPacketManager(bizId);
    }
  };

  private RedPacketManager(String bizId) {
    this.bizId = bizId;
  }

  /**
   * The bizId, null included, is handed unchanged to the dispatcher; no validation happens here.
   */
  public static RedPacketManager getInstance(@Nullable String bizId) {
    return dispatcher.get(bizId);
  }


  /**
   * 发红包
   *
   * @param chatTargetId 发红包目标所在的会话id
   * @param amount       红包总额
   * @param extraInfo    扩展data
   */
  public Observable<RedPacketResult> createRedPacket2(
      @NonNull String chatTargetId, long amount, byte[] extraInfo) {
    // amount, chatTargetId and extraInfo are captured by the lambda and used only when the
    // Observable is subscribed; an exception thrown by the mapper inside map reaches the
    // subscriber as onError instead of being thrown to the caller.
    return buildObservable(() -> requestCreateRedPacket(amount, chatTargetId, extraInfo))
        .map(RedPacketManager::toCreateResult)
        .subscribeOn(ThreadSchedulers.NETWORK);
  }

  private ImResult requestCreateRedPacket(long amount, @NonNull String chatTargetId, byte[] extraInfo) throws Exception {

    // Only the amount goes into the request body; the chat id, the literal 0 and extraInfo travel
    // as separate arguments to createRedPacket.
    RedPacketMessages.CreateRedPacketRequest result = new RedPacketMessages.CreateRedPacketRequest();
    result.amount = amount;

    return RedPacketClient.get(bizId).createRedPacket(result, chatTargetId, 0, extraInfo);
  }

  /**
   * The reply data must be a SendResult; any other type makes the cast throw ClassCastException,
   * which surfaces as an error on the stream.
   */
  private static RedPacketResult toCreateResult(ImResult response) throws Exception {
    RedPacketResult item = new RedPacketResult();
    item.setRedPacketId(((RedPacketMessages.SendResult)response.getData()).redPacketId);
    item.setBalance(((RedPacketMessages.SendResult)response.getData()).balance);
    return item;
  }


  /**
   * 发给某些人的专属红包
   */
  public Observable<RedPacketResult> sendRedPacketToUsers(
      @NonNull String chatTargetId,
      long amount,
      int quantity,
      List<String> userIds,
      byte[] extraInfo) {
    // quantity is passed before amount, matching the request method's parameter order, which is
    // the reverse of this method's own amount-then-quantity order.
    return buildObservable(
        () ->
            requestSendRedPacketToUsers(
                quantity, amount, userIds, chatTargetId, extraInfo))
        .map(RedPacketManager::toSendToUsersResult)
        .subscribeOn(ThreadSchedulers.NETWORK);
  }

  /**
   * userIds is a raw List here, so each element is cast to CharSequence and String where it is
   * used; a non-String element fails that cast inside the try and is logged and rethrown like a
   * bad number.
   */
  private ImResult requestSendRedPacketToUsers(
      int totalQuantity,
      long totalAmount,
      List userIds,
      @NonNull String chatTargetId,
      byte[] extraInfo)
      throws Exception {

    RedPacketMessages.SendToUsersRequest request = new RedPacketMessages.SendToUsersRequest();
    request.quantity = totalQuantity;
    request.amount = totalAmount;
    // A null or empty list skips the whole block, so request.users is never assigned rather than
    // set to an empty array.
    if (!CollectionUtils.isEmpty(userIds)) {
      BasicMessages.AppUserId[] ids = new BasicMessages.AppUserId[userIds.size()];
      // Every recipient gets the same appId, read once from the signal manager's client app info
      // before the loop.
      int appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
      for (int i = 0; i < userIds.size(); i++) {
        // A failed conversion is logged and rethrown, so no request is sent with a missing
        // recipient; the array length always equals userIds.size().
        try {
          BasicMessages.AppUserId user = new BasicMessages.AppUserId();
          user.appId = appId;
          // An empty or null id leaves userId at its default, while a non-numeric one such as
          // "12a" makes Long.valueOf throw NumberFormatException; for ["123", "", "7"] the array
          // holds userIds 123, default and 7.
          if (!TextUtils.isEmpty((CharSequence) userIds.get(i))) {
            user.userId = Long.valueOf((String) userIds.get(i));

          }

          ids[i] = user;
        } catch (Exception e) {
          MyLog.e(e);
          throw e;
        }
      }
      request.users = ids;
    }

    // Both exclusive-packet variants call createRedPacket with the literal 4, while the plain
    // create uses 0.
    return RedPacketClient.get(bizId).createRedPacket(request, chatTargetId, 4, extraInfo);
  }

  /**
   * Reads the reply exactly as toCreateResult does, expecting a SendResult.
   */
  private static RedPacketResult toSendToUsersResult(ImResult response) throws Exception {
    RedPacketResult item = new RedPacketResult();
    item.setRedPacketId(((RedPacketMessages.SendResult)response.getData()).redPacketId);
    item.setBalance(((RedPacketMessages.SendResult)response.getData()).balance);
    return item;
  }


  /**
   * 发给某些人的专属红包
   */
  public Observable<RedPacketResult> sendRedPacketToMembers(
      @NonNull String chatTargetId,
      long amount,
      int quantity,
      List<String> userIds,
      byte[] extraInfo) {
    // Same argument reordering as sendRedPacketToUsers: quantity first, then amount.
    return buildObservable(
        () ->
            requestSendRedPacketToMembers(
                quantity, amount, userIds, chatTargetId, extraInfo))
        .map(RedPacketManager::toSendToMembersResult)
        .subscribeOn(ThreadSchedulers.NETWORK);
  }

  private ImResult requestSendRedPacketToMembers(
      int totalQuantity,
      long totalAmount,
      List userIds,
      @NonNull String chatTargetId,
      byte[] extraInfo)
      throws Exception {

    // Builds a SendToMembersRequest instead of a SendToUsersRequest; the rest of the body follows
    // the to-users path step for step.
    RedPacketMessages.SendToMembersRequest request = new RedPacketMessages.SendToMembersRequest();
    request.quantity = totalQuantity;
    request.amount = totalAmount;
    // Same conversion rules as the to-users variant: empty list means no users are set, a bad id
    // fails the request, and an empty id leaves userId unset.
    if (!CollectionUtils.isEmpty(userIds)) {
      BasicMessages.AppUserId[] ids = new BasicMessages.AppUserId[userIds.size()];
      int appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
      for (int i = 0; i < userIds.size(); i++) {
        try {
          BasicMessages.AppUserId user = new BasicMessages.AppUserId();
          user.appId = appId;
          if (!TextUtils.isEmpty((CharSequence) userIds.get(i))) {
            user.userId = Long.valueOf((String) userIds.get(i));
          }

          ids[i] = user;
        } catch (Exception e) {
          MyLog.e(e);
          throw e;
        }
      }
      request.users = ids;
    }

    return RedPacketClient.get(bizId).createRedPacket(request, chatTargetId, 4, extraInfo);
  }

  private static RedPacketResult toSendToMembersResult(ImResult response) throws Exception {
    RedPacketResult item = new RedPacketResult();
    item.setRedPacketId(((RedPacketMessages.SendResult)response.getData()).redPacketId);
    item.setBalance(((RedPacketMessages.SendResult)response.getData()).balance);
    return item;
  }


  private ImResult requestRedPacketStatus(@NonNull String redPacketId) throws Exception {
    return RedPacketClient.get(bizId).fetchRedPacketStatus(redPacketId);
  }

  /**
   * Emits one RedPacketStatus; the status value from the RedPacketStatusResult is copied as is,
   * without interpretation.
   */
  public Observable<RedPacketStatus> getRedPacketStatus(@NonNull String redPacketId) {
    return buildObservable(() -> requestRedPacketStatus(redPacketId))
        .map(RedPacketManager::toRedPacketStatus)
        .subscribeOn(ThreadSchedulers.NETWORK);
  }

  private static RedPacketStatus toRedPacketStatus(ImResult response) throws Exception {
    RedPacketStatus status = new RedPacketStatus();
    status.setStatus(((RedPacketMessages.RedPacketStatusResult)response.getData()).status);
    status.setRedPacketId(((RedPacketMessages.RedPacketStatusResult)response.getData()).redPacketId);
    return status;
  }


  private ImResult requestOpenRedPacket(@NonNull String redPacketId) throws Exception {
    return RedPacketClient.get(bizId).openRedPacket(redPacketId);
  }

  public Observable<OpenRedPacketResult> openRedPacket2(@NonNull String redPacketId) {
    return buildObservable(() -> requestOpenRedPacket(redPacketId))
        .map(RedPacketManager::toOpenResult)
        .subscribeOn(ThreadSchedulers.NETWORK);
  }

  /**
   * Copies amount, timestamp and redPacketId from an OpenResult; the reply's amount becomes
   * openAmount and its timestamp becomes openTimestamp.
   */
  private static OpenRedPacketResult toOpenResult(ImResult response) throws Exception {
    OpenRedPacketResult result = new OpenRedPacketResult();
    result.setOpenAmount(((RedPacketMessages.OpenResult)response.getData()).amount);
    result.setOpenTimestamp(((RedPacketMessages.OpenResult)response.getData()).timestamp);
    result.setRedPacketId(((RedPacketMessages.OpenResult)response.getData()).redPacketId);

    return result;
  }

  private ImResult requestRedPacketDetail(@NonNull String redPacketId) throws Exception {
    return RedPacketClient.get(bizId).fetchRedPacketDetail(redPacketId);
  }


  public Observable<RedPacketDetail> getRedPacketDetail(@NonNull String redPacketId) {
    return buildObservable(() -> requestRedPacketDetail(redPacketId))
        .map(RedPacketManager::toRedPacketDetail)
        .subscribeOn(ThreadSchedulers.NETWORK);
  }

  /**
   * info and openRecords are each set only when the reply supplies them; otherwise their setters
   * are not called and those fields keep whatever RedPacketDetail starts with.
   */
  private static RedPacketDetail toRedPacketDetail(ImResult response) throws Exception {

    RedPacketDetail detail = new RedPacketDetail();
    // Once info is present, its chatTarget and sender are expected to be non-null, because both
    // are dereferenced directly below.
    if (((RedPacketMessages.RedPacketDetailResult)response.getData()).info != null) {
      RedPacketMessages.RedPacketInfo result = ((RedPacketMessages.RedPacketDetailResult)response.getData()).info;
      KwaiRedPacketInfo redPacketInfo = new KwaiRedPacketInfo();
      redPacketInfo.setAmount(result.amount);
      redPacketInfo.setCompleteTime(result.completeTime);
      redPacketInfo.setCreateTime(result.createTime);
      redPacketInfo.setChatTarget(new ChatTarget(result.chatTarget.targetId, result.chatTarget.targetType));
      redPacketInfo.setExpiredTimestamp(result.expiredTimestamp);
      redPacketInfo.setExtraInfo(result.extra);
      redPacketInfo.setRedPacketId(result.redPacketId);
      redPacketInfo.setQuantity(result.quantity);
      // The numeric sender id is turned into a string, so 42 becomes "42".
      redPacketInfo.setSendUserId(String.valueOf(result.sender.userId));
      redPacketInfo.setRedPacketStatus(result.status);
      redPacketInfo.setRedPacketType(result.type);
      detail.setInfo(redPacketInfo);
    }

    // Null entries are skipped, so the output can be shorter than the reply's list; for [null, r1,
    // r2] it holds two records, r1 then r2.
    if (!CollectionUtils.isEmpty(((RedPacketMessages.RedPacketDetailResult)response.getData()).records)) {
      List<KwaiRedPacketOpenRecord> records = new ArrayList<>();
      for (RedPacketMessages.OpenRecord openRecord : ((RedPacketMessages.RedPacketDetailResult)response.getData()).records) {
        if (openRecord == null) {
          continue;
        }
        KwaiRedPacketOpenRecord record = new KwaiRedPacketOpenRecord();
        record.setOpenAmount(openRecord.amount);
        record.setOpenTimestamp(openRecord.timestamp);
        // The opener's numeric id is stringified the same way as the sender's.
        record.setUserId(String.valueOf(openRecord.user.userId));
        records.add(record);
      }
      detail.setOpenRecords(records);
    }

    return detail;
  }
  /**
   * Returns the BalanceResult balance as a Long to fit the Observable<Long> chain; the reply must
   * be a BalanceResult or the cast throws.
   */
  private static Long toBalance(ImResult response) throws Exception {
    return ((RedPacketMessages.BalanceResult)response.getData()).balance;
  }

  private ImResult requestBalance() throws Exception {
    return RedPacketClient.get(bizId).fetchBalance();
  }

  /**
   * The only input is this instance's bizId, which picks the client that fetches the balance.
   */
  public Observable<Long> getBalance() {
    return buildObservable(this::requestBalance)
        .map(RedPacketManager::toBalance)
        .subscribeOn(ThreadSchedulers.NETWORK);
  }

  /**
   * timestamp and offset pass through to the client unchanged.
   */
  private ImResult requestReceivedHistory(String userId, long timestamp, long offset) throws Exception {
    // 1: received history
    return RedPacketClient.get(bizId).fetchRedPacketHistory(userId, 1, timestamp, offset);
  }

  /**
   * The cursor is copied even when the reply has no received history, so a result can carry a
   * cursor while setData is never called.
   */
  private static HistoryResult<KwaiRedPacketReceivedHistory> toReceivedHistory(ImResult response) throws Exception {
    HistoryResult<KwaiRedPacketReceivedHistory> result = new HistoryResult<>();
    result.setCursor(((RedPacketMessages.HistoryResponse)response.getData()).cursor);
    if (((RedPacketMessages.HistoryResponse)response.getData()).hasReceivedHistory()) {
      RedPacketMessages.ReceivedHistory history = ((RedPacketMessages.HistoryResponse)response.getData()).receivedHistory();
      KwaiRedPacketReceivedHistory item = new KwaiRedPacketReceivedHistory();
      item.setLuckiestTimes(history.luckiestTimes);
      item.setReceivedTotalAmount(history.totalAmount);
      item.setReceivedTotalQuantity(history.totalQuantity);
      if (!CollectionUtils.isEmpty(history.records) ) {
        List<KwaiRedPacketReceivedHistory.ReceivedRecord> records = new ArrayList<>();
        for(RedPacketMessages.ReceivedRecord record : history.records) {
          if (record == null) {
            continue;
          }
          // The record is built positionally from redPacketId, the user id as a string, openTime,
          // amount and luckiest, so this order must match the ReceivedRecord constructor.
          records.add(new KwaiRedPacketReceivedHistory.ReceivedRecord(
              record.redPacketId,
              String.valueOf(record.user.userId),
              record.openTime,
              record.amount,
              record.luckiest));
        }
        item.setReceivedRecordList(records);
      }
      result.setData(item);
    }
    return result;
  }

  /**
   * targetId becomes the userId argument of the history request.
   */
  public Observable<HistoryResult<KwaiRedPacketReceivedHistory>> getReceivedHistory(String targetId, long timestamp, long offset) {
    return buildObservable(() -> requestReceivedHistory(targetId, timestamp, offset))
        .map(RedPacketManager::toReceivedHistory)
        .subscribeOn(ThreadSchedulers.NETWORK);
  }

  private ImResult requestSentHistory(String userId, long timestamp, long offset) throws Exception {
    // 2: sent history
    return RedPacketClient.get(bizId).fetchRedPacketHistory(userId, 2, timestamp, offset);
  }

  /**
   * Works like toReceivedHistory but reads sentHistory, has no luckiest count, and fills each
   * SentRecord through setters instead of a constructor.
   */
  private static HistoryResult<KwaiRedPacketSentHistory> toSentHistory(ImResult response) throws Exception {
    HistoryResult<KwaiRedPacketSentHistory> result = new HistoryResult<>();
    result.setCursor(((RedPacketMessages.HistoryResponse) response.getData()).cursor);
    // As with received history, the cursor is set whether or not sent history is present.
    if (((RedPacketMessages.HistoryResponse) response.getData()).hasSentHistory()) {
      RedPacketMessages.SentHistory history = ((RedPacketMessages.HistoryResponse) response.getData())
          .sentHistory();
      KwaiRedPacketSentHistory item = new KwaiRedPacketSentHistory();
      item.setSentTotalAmount(history.totalAmount);
      item.setSentTotalQuantity(history.totalQuantity);
      if (!CollectionUtils.isEmpty(history.records)) {
        List<KwaiRedPacketSentHistory.SentRecord> records = new ArrayList<>();
        for (RedPacketMessages.SentRecord record : history.records) {
          if (record == null) {
            continue;
          }
          KwaiRedPacketSentHistory.SentRecord sentRecord = new KwaiRedPacketSentHistory.SentRecord();
          sentRecord.setRedPacketId(record.redPacketId);
          sentRecord.setAmount(record.amount);
          sentRecord.setStatus(record.status);
          sentRecord.setOpenTime(record.openTime);
          sentRecord.setCreateTime(record.createTime);
          sentRecord.setQuantity(record.quantity);
          sentRecord.setExpiredTime(record.expiredTime);
          sentRecord.setType(record.type);
          records.add(sentRecord);
        }
        item.setSentRecordList(records);
      }
      result.setData(item);
    }
    return result;

  }

  /**
   * targetId becomes the userId argument, and the history kind differs from getReceivedHistory
   * only in the value requestSentHistory passes.
   */
  public Observable<HistoryResult<KwaiRedPacketSentHistory>> getSentHistory(String targetId, long timestamp, long offset) {
    return buildObservable(() -> requestSentHistory(targetId, timestamp, offset))
        .map(RedPacketManager::toSentHistory)
        .subscribeOn(ThreadSchedulers.NETWORK);
  }

  /**
   * The caller's appId is sent as is; it is not checked against the appId that the send methods
   * read from KwaiSignalManager.
   */
  private ImResult requestUnbindAccount(int appId) throws Exception {
    return RedPacketClient.get(bizId).unbindRedPacketAccount(appId);
  }

  /**
   * 取消授权
   */
  public Observable<Boolean> unbindRedPacketAccount2(int appId) {
    // The emitted Boolean is ResultChecker.isSuccess applied to the raw ImResult; no payload is
    // read from the reply.
    return buildObservable(() -> requestUnbindAccount(appId))
        .map(ResultChecker::isSuccess)
        .subscribeOn(ThreadSchedulers.NETWORK);
  }

}
