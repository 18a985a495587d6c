/*
 * Sends group-management requests to the server and wraps each reply in a typed result. The
 * requests cover creating and dissolving groups, changing group and member settings, joining,
 * inviting, answering and cancelling join requests, kicking, quitting, and fetching group, member
 * and request lists. Each public method checks some arguments, then calls a builder that fills a
 * protobuf nano request, serializes it and sends it synchronously under a command name through the
 * signal manager for this client's sub-business key. The returned PacketData, or an error packet
 * made from a caught exception, goes to the inherited getPacketDataResult together with the
 * expected response class. Clients are obtained only through get(subBiz).
 */
package com.kwai.imsdk.internal.client;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.basic.nano.SyncInfo;
import com.kuaishou.proto.basic.nano.UserIdentity;
import com.kuaishou.proto.im.group.nano.AckJoinRequest;
import com.kuaishou.proto.im.group.nano.AckJoinResponse;
import com.kuaishou.proto.im.group.nano.CancelJoinRequest;
import com.kuaishou.proto.im.group.nano.CancelJoinResponse;
import com.kuaishou.proto.im.group.nano.CreateGroupRequest;
import com.kuaishou.proto.im.group.nano.CreateGroupResponse;
import com.kuaishou.proto.im.group.nano.DestroyGroupRequest;
import com.kuaishou.proto.im.group.nano.DestroyGroupResponse;
import com.kuaishou.proto.im.group.nano.GroupAnnouncementSetting;
import com.kuaishou.proto.im.group.nano.GroupExtraSetting;
import com.kuaishou.proto.im.group.nano.GroupInfoSetting;
import com.kuaishou.proto.im.group.nano.GroupLabelInfo;
import com.kuaishou.proto.im.group.nano.GroupMemberInfoRequest;
import com.kuaishou.proto.im.group.nano.GroupMemberInfoResponse;
import com.kuaishou.proto.im.group.nano.GroupMessageTypeSetting;
import com.kuaishou.proto.im.group.nano.GroupNameSetting;
import com.kuaishou.proto.im.group.nano.GroupSettingRequest;
import com.kuaishou.proto.im.group.nano.GroupSettingResponse;
import com.kuaishou.proto.im.group.nano.InvitePermissionSetting;
import com.kuaishou.proto.im.group.nano.InviteRequest;
import com.kuaishou.proto.im.group.nano.InviteResponse;
import com.kuaishou.proto.im.group.nano.JoinGroupRequest;
import com.kuaishou.proto.im.group.nano.JoinGroupResponse;
import com.kuaishou.proto.im.group.nano.JoinPermissionSetting;
import com.kuaishou.proto.im.group.nano.JoinRequestDetailRequest;
import com.kuaishou.proto.im.group.nano.JoinRequestDetailResponse;
import com.kuaishou.proto.im.group.nano.JoinRequestListRequest;
import com.kuaishou.proto.im.group.nano.JoinRequestListResponse;
import com.kuaishou.proto.im.group.nano.KickMembersRequest;
import com.kuaishou.proto.im.group.nano.KickMembersResponse;
import com.kuaishou.proto.im.group.nano.ManagerSettingRequest;
import com.kuaishou.proto.im.group.nano.ManagerSettingResponse;
import com.kuaishou.proto.im.group.nano.MemberListRequest;
import com.kuaishou.proto.im.group.nano.MemberListResponse;
import com.kuaishou.proto.im.group.nano.MemberNickNameSetting;
import com.kuaishou.proto.im.group.nano.MemberSettingRequest;
import com.kuaishou.proto.im.group.nano.MemberSettingResponse;
import com.kuaishou.proto.im.group.nano.MemberSilenceItem;
import com.kuaishou.proto.im.group.nano.MemberSilenceSetting;
import com.kuaishou.proto.im.group.nano.MuteMemberSetting;
import com.kuaishou.proto.im.group.nano.OnlyAdminUpdateSetting;
import com.kuaishou.proto.im.group.nano.QuitGroupRequest;
import com.kuaishou.proto.im.group.nano.QuitGroupResponse;
import com.kuaishou.proto.im.group.nano.RemindAllSetting;
import com.kuaishou.proto.im.group.nano.TransferAdminSetting;
import com.kuaishou.proto.im.group.nano.UserGroupByIdRequest;
import com.kuaishou.proto.im.group.nano.UserGroupByIdResponse;
import com.kuaishou.proto.im.group.nano.UserGroupListRequest;
import com.kuaishou.proto.im.group.nano.UserGroupListResponse;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.AbstractClient;
import com.kwai.imsdk.group.GroupLabel;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.imsdk.internal.db.GroupLocation;
import com.kwai.imsdk.internal.util.CollectionUtils;
import com.kwai.imsdk.internal.util.GroupSyncTimeUtil;
import com.kwai.chat.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Marked for use within the library; lint flags callers outside it, but nothing blocks them at
 * runtime.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GroupClient extends AbstractClient {
    private static final String TAG = "GroupClient";

    /**
     * Private, so instances are made only by the dispatcher's create hook below; the key goes up
     * to AbstractClient and is read back by the builders as mSubBiz.
     */
    private GroupClient(String subBiz) {
        super(subBiz);
    }

    /**
     * Looks up the client for a sub-business key through the shared dispatcher, whose create hook
     * builds one with that key when needed.
     */
    public static GroupClient get(String subBiz) {
        return mDispatcher.get(subBiz);
    }

    /**
     * Static dispatcher behind get; it is initialized when the class loads, so it is ready before
     * any get call even though it is declared after get.
     */
    private static final BizDispatcher<GroupClient> mDispatcher = new BizDispatcher<GroupClient>() {
        @Override
        protected GroupClient create(String subBiz) {
            return newGroupClient(subBiz);
        }

        // Called by create; builds the client for the given key through the private constructor.
        protected GroupClient newGroupClient(String subBiz) {
            return new GroupClient(subBiz);
        }
    };

    /**
     * 创建一个新的群
     *
     * @param uids  群成员，不包含自己
     */
    public final ImResult<CreateGroupResponse> createGroupWithUids(@Size(min = 2) List<String> uids,
            String remark) {
        // Reads the signed-in user's id so it can be removed from the member list; the request
        // lists only the other members.
        String clientId = KwaiSignalManager.getInstance().getClientUserInfo().getUserId();
        // The minimum is checked on the raw list, before duplicates and the caller's own id are
        // removed. For example, [me, 7, 7] has size 3 and passes, yet only member 7 is sent.
        if (uids.size() < 2) {
            return new ImResult<CreateGroupResponse>(1004).withMessage("user list size < 2");
        }
        // Passing through a HashSet drops repeated ids but also loses the caller's ordering, so
        // members are sent in set iteration order.
        Set<String> userSet = new HashSet<>(uids);
        userSet.remove(clientId);
        return getPacketDataResult(
                createGroupWithUidsCommand(new ArrayList<>(userSet), remark),
                CreateGroupResponse.class);
    }

    /**
     * 创建一个新的群
     */
    public final ImResult<CreateGroupResponse> createGroupWithUids(List<String> uids, String name,
            String avatar,
            GroupLocation location, String description,
            int type, String extra, List<GroupLabel> groupLabelInfo) {
        // Starts empty, so a null uids still yields a request, just one with no members set.
        List<String> userList = new ArrayList<>();
        if (uids != null) {
            // Same de-duplication as the other overload: the caller's own id and repeated ids are
            // dropped, and ordering is not kept.
            String clientId = KwaiSignalManager.getInstance().getClientUserInfo().getUserId();
            Set<String> userSet = new HashSet<>(uids);
            userSet.remove(clientId);
            userList = new ArrayList<>(userSet);
        }
        // Type validation and field filtering happen in the builder, which returns an error packet
        // instead of sending when the type is rejected.
        return getPacketDataResult(
                createGroupWithUidsCommand(userList, name, avatar, location, description, type, extra, groupLabelInfo),
                CreateGroupResponse.class);
    }

    /**
     * 解散群
     */
    public final ImResult<DestroyGroupResponse> destroyGroup(@NonNull String groupId) {
        // Nothing is checked locally; the id goes into the delete request exactly as given.
        return getPacketDataResult(destroyGroupCommand(groupId), DestroyGroupResponse.class);
    }

    /**
     * 修改群名称
     */
    public final ImResult<GroupSettingResponse> updateGroupName(@NonNull String groupId,
            @NonNull String name) {
        // The request carries only a name setting inside a Group.Setting request.
        return getPacketDataResult(updateGroupNameCommand(groupId, name), GroupSettingResponse.class);
    }

    /**
     * 修改群公告
     */
    public final ImResult<GroupSettingResponse> updateGroupAnnouncement(@NonNull String groupId,
            @NonNull String announcement, boolean push, boolean sync) {
        // push and sync are copied straight into the announcement setting without any local
        // interpretation.
        return getPacketDataResult(
                updateGroupAnnouncementCommand(groupId, announcement, push, sync),
                GroupSettingResponse.class);
    }

    /**
     * 修改加群要权限
     */
    public final ImResult<GroupSettingResponse> updateGroupJoinNeedPermissionType(
            @NonNull String groupId,
            int type) {
        // type is forwarded unchanged; the 1 to 2 range on the builder parameter is a lint
        // annotation, not a runtime check.
        return getPacketDataResult(
                updateGroupJoinNeedPermissionTypeCommand(groupId, type),
                GroupSettingResponse.class);
    }

    /**
     * 加入群
     *
     * @param groupId 群id
     * @param uid     邀请人的userID，可空
     */
    public final ImResult<JoinGroupResponse> joinGroup(@NonNull String groupId, String uid,
            int type, String mark) {
        // type becomes the request's joinType; a non-empty uid is parsed as the inviter's numeric
        // id, and a non-numeric value yields an error packet instead of a send.
        return getPacketDataResult(joinGroupCommand(groupId, uid, type, mark),
                JoinGroupResponse.class);
    }

    /**
     * 修改群成员的昵称
     */
    public final ImResult<MemberSettingResponse> updateGroupMemberNickName(@NonNull String groupId,
            @NonNull String nickName) {
        // Sent as a member setting under Group.MemberSetting with only the group id and the
        // nickname; no target user is set.
        return getPacketDataResult(
                updateGroupMemberNickNameCommand(groupId, nickName),
                MemberSettingResponse.class);
    }

    /**
     * 更新群信息额外字段
     */
    public final ImResult<GroupSettingResponse> updateGroupExtra(@NonNull String groupId,
            @NonNull String extra) {
        // extra is sent whole as a single extra setting; an empty string is forwarded rather than
        // skipped.
        return getPacketDataResult(
                updateGroupExtraCommand(groupId, extra),
                GroupSettingResponse.class);
    }

    /**
     * 更新群信息
     */
    public final ImResult<GroupSettingResponse> batchUpdateGroupInfo(@NonNull String groupId,
            String name, String avatar,
            GroupLocation location, String description, String extra) {
        // Only non-null arguments become part of the update; the builder records which fields are
        // present in settingTypes and rejects an empty groupId.
        return getPacketDataResult(
                updateGroupSettingsCommand(groupId, name, avatar, location, description, extra),
                GroupSettingResponse.class);
    }

    /**
     * 设置群消息接收类型
     */
    public final ImResult<MemberSettingResponse> setGroupMessageType(@NonNull String groupId,
            boolean isReceive) {
        // isReceive becomes receiveMessage in a member setting, the same command family as the
        // nickname change.
        return getPacketDataResult(
                setGroupMessageTypeCommand(groupId, isReceive), MemberSettingResponse.class);
    }

    /**
     * 邀请加群权限
     */
    public final ImResult<InviteResponse> updateInvitePermission(String groupId,
            int invitePermissionType) {
        // Only null is caught here. An empty string passes this check, makes the builder throw,
        // and comes back as an invalid-body error packet rather than this 1004 result.
        if (groupId == null) {
            return new ImResult<InviteResponse>(1004).withMessage("groupId is empty");
        }
        return getPacketDataResult(updateGroupInvitePermissionCommand(groupId, invitePermissionType),
                InviteResponse.class);
    }

    /**
     * 群内发起邀请
     */
    public final ImResult<InviteResponse> inviteUsers(@NonNull String groupId,
            @Size(min = 1) List<String> userIds, String reason) {
        // A null list gets error 1004 here; an empty list is not rejected and is sent with an
        // empty invitee array.
        if (userIds == null) {
            return new ImResult<InviteResponse>(1004).withMessage("user id is empty");
        }
        return getPacketDataResult(inviteUsersCommand(groupId, userIds, reason),
                InviteResponse.class);
    }

    /**
     * 回复入群申请
     */
    public final ImResult<AckJoinResponse> ackJoinGroup(@NonNull String groupId, long requestId,
            int ackType) {
        // Variant without a reason: the request leaves ackReason and showForOthers at their
        // defaults.
        return getPacketDataResult(
                ackJoinGroupCommand(groupId, requestId, ackType),
                AckJoinResponse.class);
    }

    /**
     * 回复入群申请，可附带回复理由
     *
     * @param groupId     群id
     * @param requestId   请求id
     * @param ackReason   回复理由，可空
     */
    public final ImResult<AckJoinResponse> ackJoinGroup(@NonNull String groupId, long requestId,
            int ackType, String ackReason, boolean showForOthers) {
        // Same command as the shorter overload, plus ackReason (null becomes an empty string) and
        // the showForOthers flag.
        return getPacketDataResult(
                ackJoinGroupCommand(groupId, requestId, ackType, ackReason, showForOthers),
                AckJoinResponse.class);
    }


    /**
     * 获取进群申请信息
     */
    public final ImResult<JoinRequestDetailResponse> getJoinRequestDetail(@NonNull String groupId,
            long requestId) {
        // The builder returns error 1004 for an empty groupId before building the request.
        return getPacketDataResult(getJoinGroupRequestCommand(groupId, requestId),
                JoinRequestDetailResponse.class);
    }

    /**
     * 获取申请加群列表
     */
    public final ImResult<JoinRequestListResponse> getGroupJoinRequestList(@NonNull String groupId,
            String cursor, int size) {
        // cursor is left unset when null or empty; size goes into count with no bounds check.
        return getPacketDataResult(getGroupJoinRequestListCommand(groupId, cursor, size),
                JoinRequestListResponse.class);
    }

    /**
     * 取消入群申请
     */
    public final ImResult<CancelJoinResponse> cancelJoinGroup(@NonNull String groupId,
            long requestId) {
        // As with the detail lookup, the builder rejects an empty groupId with error 1004 before
        // anything is sent.
        return getPacketDataResult(cancelJoinGroupCommand(groupId, requestId),
                CancelJoinResponse.class);
    }

    /**
     * 踢人和ban人
     */
    public final ImResult<KickMembersResponse> kickMembers(@NonNull String groupId,
            @Size(min = 1) List<String> userIds, boolean ban) {
        // ban is a plain flag on the kick request; every user id must parse as a long, or the call
        // returns an error packet and nothing is sent.
        return getPacketDataResult(kickMembersCommand(groupId, userIds, ban),
                KickMembersResponse.class);
    }

    /**
     * 退群
     */
    public final ImResult<QuitGroupResponse> quitGroup(@NonNull String groupId) {
        // Only the group id is sent; this method changes no local state.
        return getPacketDataResult(quitGroupCommand(groupId), QuitGroupResponse.class);
    }

    /**
     * 获取我的群列表
     */
    public final ImResult<UserGroupListResponse> getUserGroupList() {
        // Passes the sync time stored for this sub-business, read through GroupSyncTimeUtil, into
        // the list request's sync info.
        return getPacketDataResult(getUserGroupListCommand(
                    GroupSyncTimeUtil.getUserGroupListSyncTime(mSubBiz)),
                UserGroupListResponse.class);
    }

    /**
     * 获取群成员列表
     */
    public final ImResult<MemberListResponse> getMemberList(@NonNull String groupId) {
        // The builder reads the sync time stored for this group within this sub-business and sends
        // it with the request.
        return getPacketDataResult(getMemberListCommand(groupId), MemberListResponse.class);
    }

    /**
     * 根据按ID获取群信息
     */
    public final ImResult<UserGroupByIdResponse> getUserGroupById(
            @Size(max = 20, min = 1) List<String> groupIds) {
        // The size bounds are lint annotations; any list reaches the builder, which passes the
        // fixed 10000 as the timeout argument.
        return getPacketDataResult(
                getUserGroupByIdCommand(groupIds),
                UserGroupByIdResponse.class);
    }

    /**
     * 全员禁言 & 设置白名单
     */
    public final ImResult<GroupSettingResponse> muteAllAndWhiteList(@NonNull String groupId,
            boolean isMuted, List<String> formatUids) {

        // Only the group id is guarded; a null or empty uid list is allowed and produces a setting
        // with an empty member array.
        if (TextUtils.isEmpty(groupId)) {
            return new ImResult<GroupSettingResponse>(1004).withMessage(
                    "group id is empty");
        }

        return getPacketDataResult(groupSettingMemberSilenceCommand(groupId, isMuted, formatUids),
                GroupSettingResponse.class);
    }

    /**
     * 解除全员禁言 & 删除群白名单
     */
    public final ImResult<GroupSettingResponse> unMuteAllAndBlackList(@NonNull String groupId,
            boolean isMuted, List<String> formatUids) {

        // Same body as muteAllAndWhiteList: the direction comes only from isMuted and the list
        // only from formatUids, so either method can mute or unmute.
        if (TextUtils.isEmpty(groupId)) {
            return new ImResult<GroupSettingResponse>(1004).withMessage(
                    "group id is empty");
        }

        return getPacketDataResult(groupSettingMemberSilenceCommand(groupId, isMuted, formatUids),
                GroupSettingResponse.class);
    }

    /**
     * 禁止/取消禁止某群成员发言
     */
    public final ImResult<GroupSettingResponse> muteGroupMember(boolean isOpen,
            @NonNull String userId, @NonNull String groupId, long period) {

        // Each id is checked separately and returns 1004 with its own message; the builder repeats
        // these checks by throwing.
        if (StringUtils.isEmpty((CharSequence) groupId)) {
            return new ImResult<GroupSettingResponse>(1004).withMessage(
                    "group id is empty");
        }

        if (StringUtils.isEmpty((CharSequence) userId)) {
            return new ImResult<GroupSettingResponse>(1004).withMessage(
                    "userId id is empty");
        }

        // The builder narrows period to int; values inside the int range pass unchanged.
        return getPacketDataResult(
                groupMemberSilenceCommand(isOpen, userId, groupId, period),
                GroupSettingResponse.class);
    }

    /**
     * 转交群管理员
     *
     * @param targetUid 接收转交的用户id
     */
    public final ImResult<GroupSettingResponse> transferGroupAdministrator(String groupId,
            String targetUid) {
        // An empty id of either kind returns one shared 1004 message, so the message does not say
        // which id was missing.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(targetUid)) {
            return new ImResult<GroupSettingResponse>(1004).withMessage(
                    "group id or targetUid is empty");

        }
        // targetUid must parse as a long; otherwise the builder returns an error packet.
        return getPacketDataResult(transferGroupAdministratorCommand(groupId, targetUid),
                GroupSettingResponse.class);
    }

    /**
     * 设置或者取消某个用户为管理员
     *
     * @param managers 需要操作的user
     */
    public final ImResult<ManagerSettingResponse> managerSetting(@NonNull String groupId, int type,
            @NonNull List<String> managers) {
        // No local checks; the public builder itself returns 1004 for an empty groupId or an empty
        // manager list.
        return getPacketDataResult(
                managerSettingCommand(groupId, type, managers),
                ManagerSettingResponse.class);
    }

    /**
     * 群设置：只有管理员和群主可以使用群@全员功能
     */
    public final ImResult<GroupSettingResponse> onlyAdministratorRemindAll(String groupId,
            boolean allMembersBySupervisor) {
        // An empty groupId returns 1004 at once; otherwise the flag is sent as a remind-all
        // setting.
        if (TextUtils.isEmpty(groupId)) {
            return new ImResult<GroupSettingResponse>(1004).withMessage(
                    "group id is empty");
        }
        return getPacketDataResult(
                onlyAdministratorRemindAllCommand(groupId, allMembersBySupervisor),
                GroupSettingResponse.class);
    }

    /**
     * 群设置：只有管理员可以更新群配置
     */
    public final ImResult<GroupSettingResponse> onlyAdministratorUpdateGroupSetting(
            @NonNull String groupId, boolean updateBySupervisor) {
        // Same guard as onlyAdministratorRemindAll; here the flag becomes updateBySupervisor in a
        // setting of its own.
        if (TextUtils.isEmpty(groupId)) {
            return new ImResult<GroupSettingResponse>(1004).withMessage(
                    "group id is empty");
        }
        return getPacketDataResult(
                onlyAdministratorUpdateGroupSettingCommand(groupId, updateBySupervisor),
                GroupSettingResponse.class);
    }

    /**
     * 获取指定群的信息
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public final ImResult<UserGroupByIdResponse> getUserGroupById(@Size(min = 1) List<String> groupIds,
            int timeOut) {
        // Unlike the other overload, the caller's timeOut is passed straight through to sendSync.
        return getPacketDataResult(
                getUserGroupByIdCommand(groupIds, timeOut),
                UserGroupByIdResponse.class);
    }

    /**
     * 获取群成员信息
     */
    public final ImResult<GroupMemberInfoResponse> getGroupMemberInfoByUid(@NonNull String groupId,
            @NonNull String userId) {
        // userId must parse as a long; otherwise the builder's catch turns the failure into an
        // error packet.
        return getPacketDataResult(getGroupMemberInfoByUidCommand(groupId, userId),
                GroupMemberInfoResponse.class);
    }

    /**
     * Builds the create request from raw ids, each paired with the app id. A non-numeric id makes
     * Long.valueOf throw, and the catch returns an invalid-body packet without sending.
     */
    private PacketData createGroupWithUidsCommand(@Size(min = 2) List<String> uids, String remark) {
        try {
            CreateGroupRequest request = new CreateGroupRequest();
            List<UserIdentity> infoList = new ArrayList<>();
            for (String uid : uids) {
                UserIdentity info = new UserIdentity();
                info.uid = Long.valueOf(uid);
                // The app id comes from the default signal manager instance, while the send below
                // goes through the instance for mSubBiz.
                info.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
                infoList.add(info);
            }
            request.members = infoList.toArray(new UserIdentity[0]);
            // An empty remark is left unset rather than sent as an empty string.
            if (!StringUtils.isEmpty((CharSequence) remark)) {
                request.remark = remark;
            }
            // Sends the nano-serialized request and returns the reply packet, passing 10000 as the
            // timeout argument.
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Create", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Fills only the fields the caller supplied: empty strings, a null location, an empty member
     * list and an empty label list are all left unset.
     */
    private PacketData createGroupWithUidsCommand(List<String> uids, String name, String avatar,
            GroupLocation location, String description,
            int type, String extra, List<GroupLabel> groupLabelInfo) {
        try {
            CreateGroupRequest request = new CreateGroupRequest();
            List<UserIdentity> infoList = new ArrayList<>();
            if (uids != null) {
                for (String uid : uids) {
                    UserIdentity info = new UserIdentity();
                    info.uid = Long.valueOf(uid);
                    info.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
                    infoList.add(info);
                }
            }
            if (!StringUtils.isEmpty((CharSequence) name)) {
                request.name = name;
            }
            if (!StringUtils.isEmpty((CharSequence) avatar)) {
                request.avatar = avatar;
            }
            if (location != null) {
                request.location = GroupSyncTimeUtil.toProtoLocation(location);
            }
            if (!StringUtils.isEmpty((CharSequence) description)) {
                request.description = description;
            }
            // Members are attached only when at least one remains, so a request with no members
            // listed can still be sent.
            if (CollectionUtils.safeSize(infoList) > 0) {
                request.members = infoList.toArray(new UserIdentity[0]);
            }
            // Labels keep their input positions; a null label leaves its slot null, and a label
            // with a null id gets an empty id.
            if (!CollectionUtils.isEmpty(groupLabelInfo)) {
                GroupLabelInfo[] groupLabelArray =
                        new GroupLabelInfo[groupLabelInfo.size()];
                for (int i = 0; i < groupLabelInfo.size(); i++) {
                    if (groupLabelInfo.get(i) != null) {
                        GroupLabelInfo groupLabel = new GroupLabelInfo();
                        groupLabel.id = StringUtils.emptyIfNull(groupLabelInfo.get(i).getId());
                        groupLabelArray[i] = groupLabel;
                    }
                }
                request.labels = groupLabelArray;
            }

            // only group types 0, 3 and 4 are accepted
            if (Arrays.asList(0, 3, 4).contains(type)) {
                request.groupType = type;
                if (!StringUtils.isEmpty((CharSequence) extra)) {
                    request.extra = extra;
                }
            } else {
                // Builds the error packet directly by setting the code and message, without going
                // through the exception path.
                PacketData packetData = new PacketData();
                packetData.setErrorCode(1004);
                packetData.setErrorMsg("groupType is invalid");
                return packetData;
            }
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Create", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Only the group id goes into the delete request.
     */
    private PacketData destroyGroupCommand(@NonNull String groupId) {
        try {
            DestroyGroupRequest request = new DestroyGroupRequest();
            request.groupId = groupId;
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Delete", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * The name setting is attached to a GroupSettingRequest with setSetting and sent as
     * Group.Setting.
     */
    private PacketData updateGroupNameCommand(@NonNull String groupId, @NonNull String name) {
        try {
            GroupSettingRequest settingRequest = new GroupSettingRequest();
            settingRequest.groupId = groupId;
            GroupNameSetting groupNameSetting = new GroupNameSetting();
            groupNameSetting.name = name;
            settingRequest.setSetting(groupNameSetting);
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Setting", MessageNano.toByteArray(settingRequest), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * The announcement text and both flags go into a single announcement setting within a
     * Group.Setting request.
     */
    private PacketData updateGroupAnnouncementCommand(@NonNull String groupId,
            @NonNull String announcement, boolean push, boolean sync) {
        try {
            GroupSettingRequest settingRequest = new GroupSettingRequest();
            settingRequest.groupId = groupId;
            GroupAnnouncementSetting groupAnnouncementSetting = new GroupAnnouncementSetting();
            groupAnnouncementSetting.announcement = announcement;
            groupAnnouncementSetting.push = push;
            groupAnnouncementSetting.sync = sync;
            settingRequest.setSetting(groupAnnouncementSetting);
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Setting", MessageNano.toByteArray(settingRequest), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    private PacketData updateGroupJoinNeedPermissionTypeCommand(@NonNull String groupId,
            @IntRange(from = 1, to = 2) int type) {
        try {
            GroupSettingRequest settingRequest = new GroupSettingRequest();
            settingRequest.groupId = groupId;
            JoinPermissionSetting joinPermissionSetting = new JoinPermissionSetting();
            joinPermissionSetting.joinNeedPermissionType = type;
            settingRequest.setSetting(joinPermissionSetting);
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Setting", MessageNano.toByteArray(settingRequest), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * okayCode is stored as joinType; the remark and the inviter are optional and left unset when
     * empty.
     */
    private PacketData joinGroupCommand(@NonNull String groupId, String uid, int okayCode,
            String mark) {
        try {
            JoinGroupRequest request = new JoinGroupRequest();
            request.groupId = groupId;
            request.joinType = okayCode;
            if (!StringUtils.isEmpty((CharSequence) mark)) {
                request.remark = mark;
            }
            if (!StringUtils.isEmpty((CharSequence) uid)) {
                // The inner catch logs the parse failure before converting it, which the outer
                // catch does not do; the returned packet is of the same kind either way.
                try {
                    UserIdentity inviter = new UserIdentity();
                    inviter.uid = Long.valueOf(uid);
                    inviter.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
                    request.inviter = inviter;
                } catch (Exception e) {
                    MyLog.e("joinGroup inviter error=" + e.getMessage());
                    return buildMsgInvalidBodyExceptionPacketData(e);
                }

            }
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Join", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * The nickname setting goes into a MemberSettingRequest, not a GroupSettingRequest, and is
     * sent under Group.MemberSetting.
     */
    private PacketData updateGroupMemberNickNameCommand(@NonNull String groupId,
            @NonNull String nickName) {
        try {
            MemberSettingRequest memberSettingRequest = new MemberSettingRequest();
            memberSettingRequest.groupId = groupId;
            MemberNickNameSetting memberNickNameSetting = new MemberNickNameSetting();
            memberNickNameSetting.nickName = nickName;
            memberSettingRequest.setSetting(memberNickNameSetting);
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.MemberSetting", MessageNano.toByteArray(memberSettingRequest), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    private PacketData updateGroupExtraCommand(@NonNull String groupId,
            @NonNull String extra) {
        try {
            GroupSettingRequest settingRequest = new GroupSettingRequest();
            settingRequest.groupId = groupId;
            GroupExtraSetting groupExtraInfo = new GroupExtraSetting();
            groupExtraInfo.extra = extra;
            settingRequest.setSetting(groupExtraInfo);
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Setting", MessageNano.toByteArray(settingRequest), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * The empty-groupId check sits inside the try but returns its 1004 packet directly, not
     * through the catch.
     */
    private PacketData updateGroupSettingsCommand(@NonNull String groupId, String name,
            String avatar,
            GroupLocation location, String description, String extra) {
        try {
            if (StringUtils.isEmpty((CharSequence) groupId)) {
                PacketData packetData = new PacketData();
                packetData.setErrorCode(1004);
                packetData.setErrorMsg("group id is empty");
                return packetData;
            }
            GroupSettingRequest settingRequest = new GroupSettingRequest();
            settingRequest.groupId = groupId;
            GroupInfoSetting groupInfoSetting = new GroupInfoSetting();
            // setting types: 1 name, 2 avatar, 3 location, 4 description, 5 extra
            List<Integer> types = new ArrayList<>();
            // Each non-null field appends its type code in a fixed order, so the codes always run
            // in ascending order. For example, name "A" and extra "" give settingTypes [1, 5],
            // because an empty string still counts as set.
            if (name != null) {
                types.add(1);
                groupInfoSetting.name = name;
            }
            if (avatar != null) {
                types.add(2);
                groupInfoSetting.avatar = avatar;
            }
            if (location != null) {
                types.add(3);
                groupInfoSetting.location = GroupSyncTimeUtil.toProtoLocation(location);
            }
            if (description != null) {
                types.add(4);
                groupInfoSetting.description = description;
            }
            if (extra != null) {
                types.add(5);
                groupInfoSetting.extra = extra;
            }
            // Copies the boxed list into the primitive int array the proto field takes; when every
            // field is null the array is empty, but the request is still sent.
            groupInfoSetting.settingTypes = new int[types.size()];
            for (int i = 0; i < types.size(); i++) {
                groupInfoSetting.settingTypes[i] = types.get(i);
            }
            settingRequest.setSetting(groupInfoSetting);
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Setting", MessageNano.toByteArray(settingRequest), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * A member-level setting that carries only the receive flag for this group.
     */
    private PacketData setGroupMessageTypeCommand(@NonNull String groupId, boolean isReceive) {
        try {
            MemberSettingRequest request = new MemberSettingRequest();
            request.groupId = groupId;
            GroupMessageTypeSetting messageSetting = new GroupMessageTypeSetting();
            messageSetting.receiveMessage = isReceive;
            request.setSetting(messageSetting);
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.MemberSetting", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Each invitee id is parsed as a long and paired with the current app id; the reason is
     * omitted when empty.
     */
    private PacketData inviteUsersCommand(@NonNull String groupId,
            @Size(min = 1) List<String> userIds,
            String reason) {
        try {
            InviteRequest request = new InviteRequest();
            request.groupId = groupId;
            List<UserIdentity> userList = new ArrayList<>();
            for (String uid : userIds) {
                UserIdentity user = new UserIdentity();
                user.uid = Long.valueOf(uid);
                user.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
                userList.add(user);
            }
            request.invitees = userList.toArray(new UserIdentity[0]);
            if (!StringUtils.isEmpty((CharSequence) reason)) {
                request.reason = reason;
            }
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Invite", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * requestId and ackType are copied as given; neither is range-checked.
     */
    private PacketData ackJoinGroupCommand(@NonNull String groupId, long requestId, int ackType) {
        try {
            AckJoinRequest request = new AckJoinRequest();
            request.groupId = groupId;
            request.ackType = ackType;
            request.requestId = requestId;
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.JoinRequestAck", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    private PacketData ackJoinGroupCommand(@NonNull String groupId, long requestId, int ackType,
            String ackReason, boolean showForOthers) {
        try {
            AckJoinRequest request = new AckJoinRequest();
            request.groupId = groupId;
            request.ackType = ackType;
            request.requestId = requestId;
            request.ackReason = StringUtils.emptyIfNull(ackReason);
            request.showForOthers = showForOthers;
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.JoinRequestAck", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Validates inside the try and returns the 1004 packet directly; requestId is passed without
     * any range check.
     */
    private PacketData getJoinGroupRequestCommand(@NonNull String groupId, long requestId) {
        try {
            if (StringUtils.isEmpty((CharSequence) groupId)) {
                PacketData packetData = new PacketData();
                packetData.setErrorCode(1004);
                packetData.setErrorMsg("group id is empty");
                return packetData;
            }
            JoinRequestDetailRequest request = new JoinRequestDetailRequest();
            request.groupId = groupId;
            request.requestId = requestId;
            return KwaiSignalManager.getInstance(mSubBiz).sendSync("Group.JoinRequestGet",
                    MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Same empty-groupId guard as the detail lookup; the paging fields follow it.
     */
    private PacketData getGroupJoinRequestListCommand(@NonNull String groupId, String cursor,
            int size) {
        try {
            if (StringUtils.isEmpty((CharSequence) groupId)) {
                PacketData packetData = new PacketData();
                packetData.setErrorCode(1004);
                packetData.setErrorMsg("group id is empty");
                return packetData;
            }
            JoinRequestListRequest request = new JoinRequestListRequest();
            request.groupId = groupId;
            if (!StringUtils.isEmpty((CharSequence) cursor)) {
                request.cursor = cursor;
            }
            request.count = size;
            return KwaiSignalManager.getInstance(mSubBiz).sendSync("Group.JoinRequestList",
                    MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Same guard pattern again; only the group id and request id are sent.
     */
    private PacketData cancelJoinGroupCommand(@NonNull String groupId, long requestId) {
        try {
            if (StringUtils.isEmpty((CharSequence) groupId)) {
                PacketData packetData = new PacketData();
                packetData.setErrorCode(1004);
                packetData.setErrorMsg("group id is empty");
                return packetData;
            }
            CancelJoinRequest request = new CancelJoinRequest();
            request.groupId = groupId;
            request.requestId = requestId;
            return KwaiSignalManager.getInstance(mSubBiz).sendSync("Group.JoinRequestCancel",
                    MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * The request object is created before the try; only id parsing and sending are covered by the
     * catch.
     */
    private PacketData kickMembersCommand(@NonNull String groupId,
            @Size(min = 1) List<String> userList, boolean ban) {
        KickMembersRequest request = new KickMembersRequest();
        request.groupId = groupId;
        try {
            List<UserIdentity> infoList = new ArrayList<>();
            for (String uid : userList) {
                UserIdentity info = new UserIdentity();
                info.uid = Long.valueOf(uid);
                info.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
                infoList.add(info);
            }
            request.members = infoList.toArray(new UserIdentity[0]);
            request.ban = ban;
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Kick", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Only the group id goes into the quit request.
     */
    private PacketData quitGroupCommand(@NonNull String groupId) {
        try {
            QuitGroupRequest request = new QuitGroupRequest();
            request.groupId = groupId;
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.Quit", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * seq is the sync time supplied by the caller and is placed in syncInfo.syncTime unchanged.
     */
    private PacketData getUserGroupListCommand(long seq) {
        try {
            UserGroupListRequest request = new UserGroupListRequest();
            SyncInfo syncInfo = new SyncInfo();
            syncInfo.syncTime = seq;
            request.syncInfo = syncInfo;
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.UserGroupList", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * The sync time is looked up per group, keyed by this sub-business and the groupId.
     */
    private PacketData getMemberListCommand(@NonNull String groupId) {
        try {
            MemberListRequest request = new MemberListRequest();
            request.groupId = groupId;
            SyncInfo syncInfo = new SyncInfo();
            syncInfo.syncTime = GroupSyncTimeUtil.getMemberListSyncTime(mSubBiz, groupId);
            request.syncInfo = syncInfo;
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.MemberListGet", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Converts the id list to an array as is; a null list throws inside the try and comes back as
     * an error packet.
     */
    private PacketData getUserGroupByIdCommand(
            @Size(min = 1) List<String> groupIds) {
        try {
            UserGroupByIdRequest request = new UserGroupByIdRequest();
            request.groupIds = groupIds.toArray(new String[0]);
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.UserGroupGet", MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Builds one silence item per id, with only the user set. The member array starts out empty,
     * so the field receives an array even when no ids are given.
     */
    private PacketData groupSettingMemberSilenceCommand(@NonNull String groupId, boolean isMuted,
            List<String> formatUids) {
        try {
            GroupSettingRequest settingRequest = new GroupSettingRequest();
            settingRequest.groupId = groupId;
            MemberSilenceSetting memberSilenceInfo = new MemberSilenceSetting();
            memberSilenceInfo.muted = isMuted;

            MemberSilenceItem[] memberSilenceArray = new MemberSilenceItem[0];

            // For example, ["12", "34"] gives two items with uids 12 and 34, while null or []
            // leaves the empty array.
            if (formatUids != null && formatUids.size() > 0) {
                UserIdentity identity;
                memberSilenceArray = new MemberSilenceItem[formatUids.size()];
                MemberSilenceItem silence;
                for (int i = 0; i < formatUids.size(); i++) {
                    silence = new MemberSilenceItem();
                    identity = new UserIdentity();
                    identity.uid = Long.valueOf(formatUids.get(i));
                    identity.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
                    silence.user = identity;
                    memberSilenceArray[i] = silence;
                }
            }

            memberSilenceInfo.members = memberSilenceArray;
            settingRequest.setSetting(memberSilenceInfo);
            // Uses the two-argument sendSync, so the wait limit is whatever that overload applies
            // rather than the 10000 passed elsewhere.
            return KwaiSignalManager.getInstance(mSubBiz).sendSync("Group.Setting",
                    MessageNano.toByteArray(settingRequest));
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Throws for an empty groupId or userId, and the catch turns that into an invalid-body packet;
     * the public caller has already returned 1004 for those cases.
     */
    private PacketData groupMemberSilenceCommand(boolean isOpen, String userId, String groupId,
            long period) {
        try {
            GroupSettingRequest settingRequest = new GroupSettingRequest();

            if (StringUtils.isEmpty((CharSequence) groupId)) {
                throw new Exception("groupId is empty");
            }

            settingRequest.groupId = groupId;

            MuteMemberSetting memberSilenceInfo = new MuteMemberSetting();
            memberSilenceInfo.open = isOpen;

            if (!StringUtils.isEmpty((CharSequence) userId)) {
                UserIdentity identity;
                identity = new UserIdentity();
                identity.uid = Long.valueOf(userId);
                identity.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();

                memberSilenceInfo.user = identity;
            } else {
                throw new Exception("userId is empty");
            }

            // Java's long-to-int narrowing keeps the low 32 bits, so a value within the int range,
            // such as 3600, is sent unchanged.
            memberSilenceInfo.period = (int) period;

            settingRequest.setSetting(memberSilenceInfo);
            return KwaiSignalManager.getInstance(mSubBiz).sendSync("Group.Setting",
                    MessageNano.toByteArray(settingRequest));
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * The empty check throws instead of returning 1004, so an empty groupId yields an invalid-body
     * packet.
     */
    private PacketData updateGroupInvitePermissionCommand(String groupId,
            int invitePermissionType) {
        try {
            GroupSettingRequest settingRequest = new GroupSettingRequest();
            if (StringUtils.isEmpty((CharSequence) groupId)) {
                throw new Exception("groupId is empty");
            }
            settingRequest.groupId = groupId;
            InvitePermissionSetting inviteGroupSetting = new InvitePermissionSetting();
            inviteGroupSetting.invitePermissionType = invitePermissionType;
            settingRequest.setSetting(inviteGroupSetting);
            return KwaiSignalManager.getInstance(mSubBiz).sendSync("Group.Setting",
                    MessageNano.toByteArray(settingRequest));
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Public builder with its own validation: it returns a 1004 packet for an empty groupId or an
     * empty manager list.
     */
    public PacketData managerSettingCommand(@NonNull String groupId, int type,
            @NonNull List<String> managers) {
        try {
            if (StringUtils.isEmpty((CharSequence) groupId) || CollectionUtils.isEmpty(managers)) {
                PacketData packetData = new PacketData();
                packetData.setErrorCode(1004);
                // The messages are set one after the other, so when both are empty the second
                // overwrites the first and the packet reads "manager user id is empty".
                if (StringUtils.isEmpty((CharSequence) groupId)) {
                    packetData.setErrorMsg("group id is empty");
                }

                if (CollectionUtils.isEmpty(managers)) {
                    packetData.setErrorMsg("manager user id is empty");
                }
                return packetData;
            }
            ManagerSettingRequest request = new ManagerSettingRequest();
            request.type = type;
            // Managers keep their input order; each id becomes a UserIdentity with the current app
            // id.
            UserIdentity[] managerList = new UserIdentity[managers.size()];
            for (int i = 0; i < managers.size(); i++) {
                UserIdentity identity = new UserIdentity();
                identity.uid = Long.valueOf(managers.get(i));
                identity.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
                managerList[i] = identity;
            }
            request.managers = managerList;
            request.groupId = groupId;
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.ManagerSetting",
                            MessageNano.toByteArray(request));
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * No validation here; the public wrapper checks for empty ids, and a non-numeric targetUid is
     * caught and returned as an invalid body.
     */
    public PacketData transferGroupAdministratorCommand(@NonNull String groupId,
            @NonNull String targetUid) {
        try {
            GroupSettingRequest settingRequest = new GroupSettingRequest();
            settingRequest.groupId = groupId;
            TransferAdminSetting groupTransferSetting = new TransferAdminSetting();
            UserIdentity identity = new UserIdentity();
            identity.uid = Long.valueOf(targetUid);
            identity.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
            groupTransferSetting.targetUser = identity;
            settingRequest.setSetting(groupTransferSetting);
            return KwaiSignalManager.getInstance(mSubBiz).sendSync("Group.Setting",
                    MessageNano.toByteArray(settingRequest));
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Sends the flag as a remind-all setting through the two-argument sendSync.
     */
    public PacketData onlyAdministratorRemindAllCommand(@NonNull String groupId,
            boolean allMembersBySupervisor) {
        try {
            GroupSettingRequest settingRequest = new GroupSettingRequest();
            settingRequest.groupId = groupId;
            RemindAllSetting remindAllSetting = new RemindAllSetting();
            remindAllSetting.allMembersBySupervisor = allMembersBySupervisor;
            settingRequest.setSetting(remindAllSetting);
            return KwaiSignalManager.getInstance(mSubBiz).sendSync("Group.Setting",
                    MessageNano.toByteArray(settingRequest));
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * Sends the flag as an admin-only update setting through the two-argument sendSync.
     */
    public PacketData onlyAdministratorUpdateGroupSettingCommand(@NonNull String groupId,
            boolean updateBySupervisor) {
        try {
            GroupSettingRequest settingRequest = new GroupSettingRequest();
            settingRequest.groupId = groupId;
            OnlyAdminUpdateSetting onlyAdminUpdateSetting = new OnlyAdminUpdateSetting();
            onlyAdminUpdateSetting.updateBySupervisor = updateBySupervisor;
            settingRequest.setSetting(onlyAdminUpdateSetting);
            return KwaiSignalManager.getInstance(mSubBiz).sendSync("Group.Setting",
                    MessageNano.toByteArray(settingRequest));
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * timeOut takes the place of the fixed 10000 as the third sendSync argument.
     */
    public PacketData getUserGroupByIdCommand(
            @Size(min = 1) List<String> groupIds, int timeOut) {
        try {
            UserGroupByIdRequest request = new UserGroupByIdRequest();
            request.groupIds = groupIds.toArray(new String[0]);
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync("Group.UserGroupGet", MessageNano.toByteArray(request),
                            timeOut);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    /**
     * 获取群成员信息
     *
     * @param groupId 群id
     * @param userId  成员id
     * @return 群成员信息
     */
    private PacketData getGroupMemberInfoByUidCommand(@NonNull String groupId,
            @NonNull String userId) {
        // Sends the group id and one user identity built from userId and the current app id.
        try {
            GroupMemberInfoRequest request = new GroupMemberInfoRequest();
            request.groupId = groupId;
            UserIdentity userIdentity = new UserIdentity();
            userIdentity.uid = Long.valueOf(userId);
            userIdentity.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
            request.user = userIdentity;
            return KwaiSignalManager.getInstance(mSubBiz).sendSync("Group.MemberGet",
                    MessageNano.toByteArray(request), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }
}
