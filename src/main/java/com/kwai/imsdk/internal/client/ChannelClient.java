package com.kwai.imsdk.internal.client;

import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.protobuf.basic.nano.User;
import com.kuaishou.protobuf.im.cloud.channel.nano.ChannelBasicInfo;
import com.kuaishou.protobuf.im.cloud.channel.nano.ChannelBasicInfoRequest;
import com.kuaishou.protobuf.im.cloud.channel.nano.ChannelBasicInfoResponse;
import com.kuaishou.protobuf.im.cloud.channel.nano.ChannelHeartbeatRequest;
import com.kuaishou.protobuf.im.cloud.channel.nano.ChannelHeartbeatResponse;
import com.kuaishou.protobuf.im.cloud.channel.nano.ChannelMembersRequest;
import com.kuaishou.protobuf.im.cloud.channel.nano.ChannelMembersResponse;
import com.kuaishou.protobuf.im.cloud.channel.nano.SubscribeChannelRequest;
import com.kuaishou.protobuf.im.cloud.channel.nano.SubscribeChannelResponse;
import com.kuaishou.protobuf.im.cloud.channel.nano.UnsubscribeChannelRequest;
import com.kuaishou.protobuf.im.cloud.channel.nano.UnsubscribeChannelResponse;
import com.kwai.chat.components.clogic.data.GlobalData;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.AbstractClient;
import com.kwai.imsdk.internal.data.ImResult;

import java.util.Arrays;
import java.util.List;

/**
 * This class is {@link android.support.annotation.RestrictTo} library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ChannelClient extends AbstractClient {
  private final static String TAG = "ChannelClient";

  /**
   * Instances come only through this dispatcher, which builds one with the sub-business key; the
   * constructor is protected so callers use get.
   */
  private static final BizDispatcher<ChannelClient> mDispatcher = new BizDispatcher<ChannelClient>() {
    @Override
    protected ChannelClient create(String subBiz) {
      return new ChannelClient(subBiz);
    }
  };

  protected ChannelClient(String subBiz) {
    super(subBiz);
  }

  public static ChannelClient get(String subBiz) {
    return mDispatcher.get(subBiz);
  }

  /**
   * send channel Heartbeat, must be used in asynchronous thread because of a synchronous calling
   *
   * @param channelIds subscribed channels
   * @return channelHeartbeat response {@link PacketData},
   * see {@link KwaiSignalManager#sendSync(String, byte[])}
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public final ImResult<ChannelHeartbeatResponse> channelHeartbeat(String[] channelIds) {
    // A null or empty id array returns 1004 before any request is built, so the server never sees
    // an empty heartbeat.
    if (channelIds == null || channelIds.length == 0) {
      return new ImResult<ChannelHeartbeatResponse>(1004).withMessage(
        "channel ids is empty");
    }

    // The command sends synchronously and blocks the calling thread, as the method doc notes.
    return getPacketDataResult(channelHeartbeatCommand(channelIds),
      ChannelHeartbeatResponse.class);
  }

  /**
   * Subscribe / unsubscribe channel
   *
   * @param channelId channel id
   * @param isSub if set true means subscribe channel and set false means unsubscribe channel
   * @return SubscribeChannelResponse
   * see {@link KwaiSignalManager#sendSync(String, byte[])}
   */
  public final ImResult<SubscribeChannelResponse> subscribeChannel(String channelId, boolean isSub) {
    // Null or empty id returns 1004 without contacting the server; isSub false still goes through
    // Channel.Subscribe, not Channel.Unsubscribe.
    if (TextUtils.isEmpty(channelId)) {
      return new ImResult<SubscribeChannelResponse>(1004).withMessage(
        "channel id is empty");
    }

    return getPacketDataResult(subscribeChannelWithResponseCommand(channelId, isSub),
      SubscribeChannelResponse.class);
  }

  /**
   * unsubscribe channel
   *
   * @param channelId channel id
   * @return UnsubscribeChannelResponse
   * see {@link KwaiSignalManager#sendSync(String, byte[])}
   */
  public final ImResult<UnsubscribeChannelResponse> unSubscribeChannel(String channelId) {
    // Same empty check and 1004 code as subscribeChannel; this path sends the separate
    // Channel.Unsubscribe command.
    if (TextUtils.isEmpty(channelId)) {
      return new ImResult<UnsubscribeChannelResponse>(1004).withMessage(
        "channel id is empty");
    }

    return getPacketDataResult(unSubscribeChannelWithResponseCommand(channelId),
      UnsubscribeChannelResponse.class);
  }

  /**
   * get channel members
   *
   * @param channelId channel id
   * @return list of {@link User}
   * see {@link KwaiSignalManager#sendSync(String, byte[])}
   */
  public final ImResult<List<User>> getChannelMembers(String channelId) {
    // Login is checked before network, so a logged-out user without network gets 1000, not 1002.
    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.w(TAG + "getChannelMembers user not login");
      return new ImResult<List<User>>(1000).withMessage("user not login");
    }
    if (!NetworkUtils.hasNetwork(GlobalData.app())) {
      return new ImResult<List<User>>(1002).withMessage("no network");
    }

    // Blocks until sendSync returns; call off the main thread.
    PacketData packetData = getChannelMembersWithResponseCommand(channelId);
    // A null packet, a null payload and a nonzero error code all give 10001; the message is "no
    // response" only when the packet itself is null.
    if (packetData == null || packetData.getData() == null || packetData.getErrorCode() != 0) {
      return new ImResult<List<User>>(10001).withMessage(packetData == null ? "no response" : packetData.getErrorMsg());
    } else {
      try {
        ChannelMembersResponse response =
          ChannelMembersResponse.parseFrom(packetData.getData());
        if (response != null) {
          // Arrays.asList wraps the response array in a fixed-size list backed by it; callers that
          // add or remove get UnsupportedOperationException.
          return new ImResult<List<User>>(0, Arrays.asList(response.members));
        } else {
          MyLog.w(TAG + "response parseFrom is empty");
          return new ImResult<List<User>>(1000).withMessage("response parseFrom is empty");
        }
      } catch (InvalidProtocolBufferNanoException e) {
        e.printStackTrace();
        return new ImResult<List<User>>(1005).withMessage("InvalidProtocolBufferNanoException");
      } catch (Exception e) {
        e.printStackTrace();
        return new ImResult<List<User>>(1005).withMessage("Exception: " + e.getMessage());
      }
    }
  }

  /**
   * get channel basic information.
   *
   * @param channelIds channel id
   * @return list of {@link ChannelBasicInfo}
   * see {@link KwaiSignalManager#sendSync(String, byte[])}
   */
  public final ImResult<List<ChannelBasicInfo>> getChannelBasicInfo(String[] channelIds) {
    if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
      MyLog.w(TAG + "getChannelMembers user not login");
      return new ImResult<List<ChannelBasicInfo>>(1000).withMessage("user not login");
    }

    // Same order as getChannelMembers: login gives 1000, then network gives 1002, before any
    // request goes out.
    if (!NetworkUtils.hasNetwork(GlobalData.app())) {
      return new ImResult<List<ChannelBasicInfo>>(1002).withMessage("no network");
    }

    PacketData packetData = getChannelBasicInfoWithResponseCommand(channelIds);
    // Same mapping as getChannelMembers: missing packet, missing payload or nonzero error code all
    // give 10001.
    if (packetData == null || packetData.getData() == null || packetData.getErrorCode() != 0) {
      return new ImResult<List<ChannelBasicInfo>>(10001).withMessage(packetData == null ? "no response" : packetData.getErrorMsg());
    } else {
      try {
        ChannelBasicInfoResponse response =
          ChannelBasicInfoResponse.parseFrom(packetData.getData());
        if (response != null) {
          // Fixed-size list backed by the response array, as in getChannelMembers.
          return new ImResult<List<ChannelBasicInfo>>(0, Arrays.asList(response.infos));
        } else {
          MyLog.w(TAG + "response parseFrom is empty");
          return new ImResult<List<ChannelBasicInfo>>(1000).withMessage("response parseFrom is empty");
        }
      } catch (InvalidProtocolBufferNanoException e) {
        e.printStackTrace();
        return new ImResult<List<ChannelBasicInfo>>(1005).withMessage("InvalidProtocolBufferNanoException");
      } catch (Exception e) {
        e.printStackTrace();
        return new ImResult<List<ChannelBasicInfo>>(1005).withMessage("Exception: " + e.getMessage());
      }
    }
  }

  /**
   * send channel Heartbeat
   *
   * @param channelIds subscribed channels
   * @return channelHeartbeat response {@link PacketData},
   * see {@link KwaiSignalManager#sendSync(String, byte[])}
   */
  private PacketData channelHeartbeatCommand(String[] channelIds) {
    ChannelHeartbeatRequest request = new ChannelHeartbeatRequest();
    request.channelIds = channelIds;

    // The command name must match the response type the caller parses, here
    // ChannelHeartbeatResponse; renaming one without the other breaks parsing.
    return KwaiSignalManager.getInstance(mSubBiz).sendSync("Channel.Heartbeat",
      ChannelHeartbeatRequest.toByteArray(request));
  }

  /**
   * subscribe channels
   *
   * @param channelId channelId
   * @param subscribe true to subscribe and false to unsubscribed
   * @return subscribeChannel response {@link PacketData}.
   * see {@link KwaiSignalManager#sendSync(String, byte[])}
   */
  private PacketData subscribeChannelWithResponseCommand(String channelId, boolean subscribe) {
    SubscribeChannelRequest request = new SubscribeChannelRequest();
    request.channelId = channelId;
    // false asks the server to unsubscribe through this same Channel.Subscribe command.
    request.subscribe = subscribe;

    return KwaiSignalManager.getInstance(mSubBiz).sendSync("Channel.Subscribe",
      SubscribeChannelRequest.toByteArray(request));
  }

  /**
   * unsubscribe channel
   *
   * @param channelId subscribed channel
   * @return unSubscribeChannel response {@link PacketData}.
   * see {@link KwaiSignalManager#sendSync(String, byte[])}
   */
  private PacketData unSubscribeChannelWithResponseCommand(String channelId) {
    UnsubscribeChannelRequest request = new UnsubscribeChannelRequest();
    request.channelId = channelId;

    return KwaiSignalManager.getInstance(mSubBiz).sendSync("Channel.Unsubscribe",
      UnsubscribeChannelRequest.toByteArray(request));
  }

  /**
   * get channel members
   *
   * @param channelId channel id
   * @return getChannelMembers response {@link PacketData}.
   * see {@link KwaiSignalManager#sendSync(String, byte[])}
   */
  private PacketData getChannelMembersWithResponseCommand(String channelId) {
    ChannelMembersRequest request = new ChannelMembersRequest();
    request.channelId = channelId;

    // Paired with ChannelMembersResponse in getChannelMembers; keep the command name and the
    // parsed type together.
    return KwaiSignalManager.getInstance(mSubBiz).sendSync("Channel.Subscribers.Get",
      ChannelMembersRequest.toByteArray(request));
  }

  /**
   * get channel basic information
   *
   * @param channelIds channel id
   * @return getChannelBasicInfoWithResponseCommand response {@link PacketData}.
   * see {@link KwaiSignalManager#sendSync(String, byte[])}
   */
  private PacketData getChannelBasicInfoWithResponseCommand(String[] channelIds) {
    ChannelBasicInfoRequest request = new ChannelBasicInfoRequest();
    request.channelIds = channelIds;

    // Paired with ChannelBasicInfoResponse in getChannelBasicInfo; keep the command name and the
    // parsed type together.
    return KwaiSignalManager.getInstance(mSubBiz).sendSync("Channel.BasicInfo.Get",
      ChannelBasicInfoRequest.toByteArray(request));
  }
}
