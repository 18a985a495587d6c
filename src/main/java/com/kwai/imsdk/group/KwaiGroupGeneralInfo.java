package com.kwai.imsdk.group;

import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.entity.KwaiGroupMember;

import java.util.List;

/**
 * A group with its members.
 */
public class KwaiGroupGeneralInfo {
    private final KwaiGroupInfo groupInfo;
    private List<KwaiGroupMember> groupMembers;

    public KwaiGroupGeneralInfo(KwaiGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public KwaiGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public List<KwaiGroupMember> getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(List<KwaiGroupMember> groupMembers) {
        this.groupMembers = groupMembers;
    }
}
