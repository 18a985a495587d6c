/*
 * Builds red-packet request protos for one sub-business and returns each reply as an ImResult
 * typed by its response class. Each method checks its arguments first, and a failed check returns
 * an ImResult made from buildMsgInvalidBodyExceptionPacketData without building a request.
 * Otherwise a lambda builds the request, getSendSyncPacketData receives it with a command name
 * such as "RedPacket.Open", and getPacketDataResult turns that packet data into the result. The
 * methods are package-private, so only code in this package can call them.
 */
package com.kwai.imsdk.redpacket;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.protocol.basic.BasicProto;
import com.kuaishou.protocol.im.redpacket.nano.RedPacketProto;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.imsdk.AbstractClient;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.middleware.azeroth.utils.StringHelper;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RedPacketClient extends AbstractClient {
  /**
   * Per-subBiz factory: get passes subBiz to mDispatcher, whose create hook builds the client
   * through buildClient.
   */
  private static final BizDispatcher<RedPacketClient> mDispatcher = new BizDispatcher<RedPacketClient>() {
    @Override
    protected RedPacketClient create(String subBiz) {
      return buildClient(subBiz);
    }

    protected RedPacketClient buildClient(String subBiz) {
      return new RedPacketClient(subBiz);
    }
  };

  protected RedPacketClient(String subBiz) {
    super(subBiz);
  }

  public static RedPacketClient get(String subBiz) {
    return mDispatcher.get(subBiz);
  }

  final <T extends MessageNano> ImResult<RedPacketProto.CreateRedPacketResponse> createRedPacket(
          T redPacketItem,
          String targetId, int targetType, @Nullable byte[] extra) {
    // A null or empty target id fails with "target id empty". The item is checked only after this,
    // so when both are bad the target error is the one reported.
    if (TextUtils.isEmpty(targetId)) {
      return getPacketDataResult(buildMsgInvalidBodyExceptionPacketData(new Exception("target id empty")),
              RedPacketProto.CreateRedPacketResponse.class);
    }
    if (redPacketItem == null) {
      return getPacketDataResult(buildMsgInvalidBodyExceptionPacketData(new Exception("red packet item empty")),
              RedPacketProto.CreateRedPacketResponse.class);
    }
    // The request is built only inside the lambda given to getSendSyncPacketData, after both
    // checks have passed.
    return getPacketDataResult(getSendSyncPacketData(() -> {
      RedPacketProto.CreateRedPacketRequest ret = new RedPacketProto.CreateRedPacketRequest();
      // The setItem overload is chosen by the item's runtime type among the three red-packet item
      // kinds. An item of any other MessageNano type is not set on the request.
      if (redPacketItem instanceof RedPacketProto.P2PRedPacketItem) {
        ret.setItem((RedPacketProto.P2PRedPacketItem) redPacketItem);
      } else if (redPacketItem instanceof RedPacketProto.GroupIdenticalRedPacketItem) {
        ret.setItem((RedPacketProto.GroupIdenticalRedPacketItem) redPacketItem);
      } else if (redPacketItem instanceof RedPacketProto.GroupRandomRedPacketItem) {
        ret.setItem((RedPacketProto.GroupRandomRedPacketItem) redPacketItem);
      }
      BasicProto.Target target = new BasicProto.Target();
      target.targetId = targetId;
      target.targetType = targetType;
      ret.target = target;
      // extra is optional; when it is null the request keeps its default field value.
      if (extra != null) {
        ret.extra = extra; /** 业务级透传字段 */
      }
      return ret;
    }, "RedPacket.Create"), RedPacketProto.CreateRedPacketResponse.class);
  }

  final ImResult<RedPacketProto.RedPacketStatusResponse> fetchRedPacketStatus(String redPacketId) {
    // Status, open and detail share one check: a null or empty red-packet id returns "red packet
    // id empty" without building a request.
    if (TextUtils.isEmpty(redPacketId)) {
      return getPacketDataResult(buildMsgInvalidBodyExceptionPacketData(new Exception("red packet id empty")),
              RedPacketProto.RedPacketStatusResponse.class);
    }
    return getPacketDataResult(getSendSyncPacketData(() -> {
      RedPacketProto.RedPacketStatusRequest ret = new RedPacketProto.RedPacketStatusRequest();
      ret.redPacketId = redPacketId;
      return ret;
    }, "RedPacket.GetStatus"), RedPacketProto.RedPacketStatusResponse.class);
  }

  final ImResult<RedPacketProto.OpenRedPacketResponse> openRedPacket(String redPacketId) {
    if (TextUtils.isEmpty(redPacketId)) {
      return getPacketDataResult(buildMsgInvalidBodyExceptionPacketData(new Exception("red packet id empty")),
              RedPacketProto.OpenRedPacketResponse.class);
    }
    return getPacketDataResult(getSendSyncPacketData(() -> {
      RedPacketProto.OpenRedPacketRequest ret = new RedPacketProto.OpenRedPacketRequest();
      ret.redPacketId = redPacketId;
      return ret;
    }, "RedPacket.Open"), RedPacketProto.OpenRedPacketResponse.class);
  }

  final ImResult<RedPacketProto.BalanceResponse> fetchBalance() {
    // With no arguments there is nothing to check, and the request is a fresh empty BalanceRequest
    // from the constructor reference.
    return getPacketDataResult(getSendSyncPacketData(RedPacketProto.BalanceRequest::new, "RedPacket.GetBalance"),
            RedPacketProto.BalanceResponse.class);
  }

  final ImResult<RedPacketProto.RedPacketDetailResponse> fetchRedPacketDetail(String redPacketId) {
    if (TextUtils.isEmpty(redPacketId)) {
      return getPacketDataResult(buildMsgInvalidBodyExceptionPacketData(new Exception("red packet id empty")),
              RedPacketProto.RedPacketDetailResponse.class);
    }
    return getPacketDataResult(getSendSyncPacketData(() -> {
      RedPacketProto.RedPacketDetailRequest ret = new RedPacketProto.RedPacketDetailRequest();
      ret.redPacketId = redPacketId;
      return ret;
    }, "RedPacket.GetInfo"), RedPacketProto.RedPacketDetailResponse.class);
  }

  final ImResult<RedPacketProto.HistoryResponse> fetchRedPacketHistory(String userId, int type, long beginTime,
          long endTime) {
    // Only a reversed range is rejected, and equal times pass. For example, begin 100 with end 100
    // is sent, while begin 100 with end 99 returns "time invalid".
    if (endTime < beginTime) {
      return getPacketDataResult(buildMsgInvalidBodyExceptionPacketData(new Exception("time invalid")),
              RedPacketProto.HistoryResponse.class);
    }
    return getPacketDataResult(getSendSyncPacketData(() -> {
      RedPacketProto.HistoryRequest ret = new RedPacketProto.HistoryRequest();
      // Unlike the id-based methods, userId is not checked for emptiness; it goes through
      // StringHelper.normalize before being set.
      ret.userId = StringHelper.normalize(userId);
      ret.beginTime = beginTime;
      ret.endTime = endTime;
      ret.type = type;
      return ret;
    }, "RedPacket.MyHistory"), RedPacketProto.HistoryResponse.class);
  }

  final ImResult<RedPacketProto.UnbindAccountResponse> unbindRedPacketAccount(int type) {
    // type is sent as given, with no range check.
    return getPacketDataResult(getSendSyncPacketData(() -> {
      RedPacketProto.UnbindAccountRequest ret = new RedPacketProto.UnbindAccountRequest();
      ret.type = type;
      return ret;
    }, "RedPacket.UnbindAccount"), RedPacketProto.UnbindAccountResponse.class);
  }

}
