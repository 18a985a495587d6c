/*
 * Builds the SDK's group member objects from group member protos, one per array entry and in array
 * order, all tagged with the same group id; an empty array gives an empty list. The numeric user
 * id and role are turned into strings with String.valueOf, so a role of 2 is stored as "2".
 */
package com.kwai.imsdk.internal.utils;

import android.support.annotation.NonNull;

import com.kuaishou.proto.basic.model.GroupProto;
import com.kwai.imsdk.internal.data.KwaiGroupMember;

import java.util.ArrayList;
import java.util.List;

public final class GroupMemberConverter {
    public static List<KwaiGroupMember> toGroupMembers(@NonNull GroupProto.GroupMemberInfo[] infos, @NonNull String groupId) {
        List<KwaiGroupMember> list = new ArrayList<>();
        for (GroupProto.GroupMemberInfo groupMemberInfo : infos) {
            KwaiGroupMember member = new KwaiGroupMember(
                groupId,
                String.valueOf(groupMemberInfo.user.userId)
            );
            member.displayName = groupMemberInfo.displayName;
            member.remarkName = groupMemberInfo.remarkName;
            member.role = String.valueOf(groupMemberInfo.role);
            member.groupAdmin = groupMemberInfo.groupAdmin;
            member.headUrl = groupMemberInfo.headUrl;
            member.gender = groupMemberInfo.gender;
            member.excellence = groupMemberInfo.excellence;
            member.shortRemarks = groupMemberInfo.shortRemarks;
            list.add(member);
        }
        return list;
    }
}
