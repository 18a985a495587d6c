/*
 * Immutable-id result of creating a group, carrying the new group's id and optionally its info and
 * member list; the info and members can be filled in after construction through the setters.
 */
package com.kwai.imsdk.group;

import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.entity.KwaiGroupMember;

import java.io.Serializable;
import java.util.List;

public class KwaiGroupCreateResponse implements Serializable {

    private static final long serialVersionUID = -240599699241255356L;

    private String mGroupId;
    private KwaiGroupInfo mGroupInfo;
    private List<KwaiGroupMember> mMemberList;

    /**
     * Leaves group info and member list null until setGroupInfo and setMemberList are called.
     */
    public KwaiGroupCreateResponse(String groupId) {
        this.mGroupId = groupId;
    }

    public KwaiGroupCreateResponse(String groupId, KwaiGroupInfo groupInfo, List<KwaiGroupMember> members) {
        this.mGroupId = groupId;
        this.mGroupInfo = groupInfo;
        this.mMemberList = members;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public KwaiGroupInfo getGroupInfo() {
        return mGroupInfo;
    }

    public List<KwaiGroupMember> getMemberList() {
        return mMemberList;
    }

    public void setGroupInfo(KwaiGroupInfo groupInfo) {
        this.mGroupInfo = groupInfo;
    }

    public void setMemberList(List<KwaiGroupMember> memberList) {
        this.mMemberList = memberList;
    }
}
