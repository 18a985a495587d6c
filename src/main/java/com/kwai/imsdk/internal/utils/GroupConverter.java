package com.kwai.imsdk.internal.utils;

import com.kuaishou.proto.im.group.GroupRpc;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.group.KwaiGroupGeneralInfo;
import com.kwai.imsdk.internal.biz.GroupBiz;
import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.entity.KwaiGroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the group server's messages into the stored group and member rows of the current app.
 */
public final class GroupConverter {
    private GroupConverter() {
    }

    /** Null for a missing group info. */
    public static KwaiGroupInfo toGroupInfo(GroupRpc.GroupInfo proto) {
        if (proto == null) {
            return null;
        }
        KwaiGroupInfo info = new KwaiGroupInfo();
        info.groupId = proto.groupId;
        info.appId = KwaiSignalManager.getInstance().getClientAppInfo().getAppId();
        info.groupName = proto.groupName;
        info.masterId = proto.masterId;
        info.groupStatus = proto.groupStatus;
        info.description = proto.description;
        info.joinPermission = proto.joinPermission;
        info.createTime = proto.createTime;
        info.lastUpdateTime = proto.lastUpdateTime;
        info.groupType = proto.groupType;
        info.forbiddenState = proto.forbiddenState;
        info.memberCount = proto.memberCount;
        info.groupHeadUrl = proto.avatar;
        info.tag = proto.tag;
        return info;
    }

    public static KwaiGroupMember toGroupMember(String groupId, GroupRpc.MemberInfo proto) {
        KwaiGroupMember member = new KwaiGroupMember(groupId,
                KwaiSignalManager.getInstance().getClientAppInfo().getAppId(),
                proto.user != null ? String.valueOf(proto.user.uid) : "");
        member.setNickName(proto.nickName);
        member.setJoinTime(proto.joinTime);
        member.setStatus(proto.memberStatus);
        member.setInvitedUserId(proto.inviterUid);
        member.setAntiDisturbing(proto.antiDisturbing);
        member.setUpdateTime(proto.lastUpdateTime);
        member.setRole(proto.role);
        return member;
    }

    /**
     * One entry per group that has a group info, with its members; the signed-in user's own
     * member entry is also copied into the group info.
     */
    public static List<KwaiGroupGeneralInfo> toGroupGeneralInfos(GroupRpc.UserGroup[] groups) {
        List<KwaiGroupGeneralInfo> result = new ArrayList<>();
        if (groups == null) {
            return result;
        }
        String me = KwaiSignalManager.getInstance().getClientUserInfo().getUserId();
        for (GroupRpc.UserGroup group : groups) {
            KwaiGroupInfo info = group == null ? null : toGroupInfo(group.groupInfo);
            if (info == null) {
                continue;
            }
            List<KwaiGroupMember> members = new ArrayList<>();
            for (GroupRpc.MemberInfo member : group.members) {
                members.add(toGroupMember(info.groupId, member));
                if (member.user != null && String.valueOf(member.user.uid).equals(me)) {
                    GroupBiz.copyMemberFields(info, member);
                }
            }
            KwaiGroupGeneralInfo generalInfo = new KwaiGroupGeneralInfo(info);
            generalInfo.setGroupMembers(members);
            result.add(generalInfo);
        }
        return result;
    }
}
