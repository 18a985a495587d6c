/*
 * Reads and writes one owner's group and group-member rows through the greenDAO DAOs that
 * DbManager opens for ownerId, and converts group RPC responses into those entities. The setters
 * look up a single row by group id, or by group and user id, change fields and update it in place.
 * If no row matches they do nothing, and they log any Throwable instead of throwing. The bulk
 * inserts throw DAO errors on to the caller, while parseGroupInfo and buildGroupMembers only
 * convert data and never write. parseGroupInfo copies the current client user's own membership
 * fields onto the group info it returns.
 */
package com.kwai.imsdk.internal.biz;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.kuaishou.proto.im.group.GroupRpc;
import com.kuaishou.proto.im.group.nano.CreateGroupResponse;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.internal.db.KwaiGroupInfoDao;
import com.kwai.imsdk.internal.db.KwaiGroupMemberDao;
import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.entity.KwaiGroupMember;
import com.kwai.imsdk.internal.storage.DbManager;
import com.kwai.imsdk.internal.utils.GroupConverter;
import com.kwai.chat.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @brief 群逻辑导出类
 */
public class GroupBiz {
    private static final String TAG = "KwaiGroupBiz";

    private final String ownerId;

    /**
     * getInstance delegates to this dispatcher, whose create builds a GroupBiz bound to the subBiz
     * key as its ownerId.
     */
    private static final BizDispatcher<GroupBiz> dispatcher = new BizDispatcher<GroupBiz>() {
        @Override
        protected GroupBiz create(String subBiz) {
            return new GroupBiz(subBiz);
        }
    };

    public static GroupBiz getInstance(String subBiz) {
        return dispatcher.get(subBiz);
    }

    public GroupBiz(String subBiz) {
        this.ownerId = subBiz;
    }

    public void setGroupMuteAll(@NonNull String groupId, boolean isAll, List<String> uiLevelMutingToggleWhiteList) {
        try {
            KwaiGroupInfoDao dao = DbManager.get(ownerId).getGroupInfoDao();
            KwaiGroupInfo info = dao.queryBuilder()
                    .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId))
                    .limit(1)
                    .unique();
            if (info != null) {
                info.setIsMuteAll(isAll);
                // Only the whitelist for the new mode is replaced: muting all sets the users who
                // may still talk, and unmuting sets the users kept silent. A null list is stored
                // as empty, and the other list is left unchanged.
                if (isAll) {
                    info.setCanTalkUsers(uiLevelMutingToggleWhiteList == null ? Collections.emptyList() : uiLevelMutingToggleWhiteList);
                } else {
                    info.setKeepSilenceUsers(uiLevelMutingToggleWhiteList == null ? Collections.emptyList() : uiLevelMutingToggleWhiteList);
                }
                dao.update(info);
            }
        } catch (Throwable e) {
            MyLog.e(e);
        }
    }

    public void setMemberSilence(@NonNull String groupId, @NonNull String uid, boolean silence, long silenceDeadline) {
        try {
            KwaiGroupMemberDao dao = DbManager.get(ownerId).getGroupMemberDao();
            KwaiGroupMember member = dao.queryBuilder()
                    .where(KwaiGroupMemberDao.Properties.GroupId.eq(StringUtils.emptyIfNull(groupId)),
                            KwaiGroupMemberDao.Properties.UserId.eq(StringUtils.emptyIfNull(uid)))
                    .limit(1)
                    .unique();
            if (member != null) {
                // Clearing silence stores a deadline of 0 instead of the deadline the caller
                // passed.
                if (silence) {
                    member.setSilenceDeadline(silenceDeadline);
                } else {
                    member.setSilenceDeadline(0L);
                }
                dao.update(member);
            }
        } catch (Throwable e) {
            MyLog.e(e);
        }
    }

    public void insertGroupInfo(KwaiGroupInfo info) {
        if (info == null) {
            return;
        }
        try {
            // Replaces any existing row with the same key; a failure is only logged.
            DbManager.get(ownerId).getGroupInfoDao().insertOrReplace(info);
        } catch (Throwable e) {
            MyLog.e(TAG + e);
        }
    }

    public void bulkInsertGroupInfos(List<KwaiGroupInfo> infoList) throws Throwable {
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        // Inserts or replaces all rows in one transaction; errors reach the caller, while null or
        // empty input does nothing.
        DbManager.get(ownerId).getGroupInfoDao().insertOrReplaceInTx(infoList);
    }

    public void bulkInsertGroupMembers(List<KwaiGroupMember> memberList) throws Throwable {
        if (memberList == null || memberList.size() == 0) {
            return;
        }
        DbManager.get(ownerId).getGroupMemberDao().insertOrReplaceInTx(memberList);
    }

    public KwaiGroupInfo parseGroupInfo(CreateGroupResponse response) {
        KwaiGroupInfo groupInfo = GroupConverter.toGroupInfo(response.groupInfo);
        // If the converter returns null, that null is returned unchanged and no member fields are
        // read.
        if (groupInfo != null) {
            if (response.members != null && response.members.length > 0) {
                for (GroupRpc.MemberInfo miInfo : response.members) {
                    // Matches members by comparing the current client's user id with the member
                    // uid as a string; if several entries match, the last one's fields win.
                    if (KwaiSignalManager.getInstance().getClientUserInfo().getUserId().equals(String.valueOf(miInfo.user.uid))) {
                        copyMemberFields(groupInfo, miInfo);
                    }
                }
            }
        }
        return groupInfo;
    }

    public static void copyMemberFields(KwaiGroupInfo kwaiGroupInfo, GroupRpc.MemberInfo miInfo) {
        // The numeric inviter uid is stored as a string.
        kwaiGroupInfo.setInviterUid(String.valueOf(miInfo.inviterUid));
        kwaiGroupInfo.setJoinTime(miInfo.joinTime);
        kwaiGroupInfo.setLastUpdateTime(miInfo.lastUpdateTime);
        kwaiGroupInfo.setMemberStatus(miInfo.memberStatus);
        kwaiGroupInfo.setNickName(miInfo.nickName);
        kwaiGroupInfo.setRole(miInfo.role);
        kwaiGroupInfo.setAntiDisturbing(miInfo.antiDisturbing);
    }

    public List<KwaiGroupMember> buildGroupMembers(String groupId, GroupRpc.MemberInfo[] members) {
        // Returns null, not an empty list, when the group id is empty or there are no members.
        if (StringUtils.isEmpty(groupId) || members == null || members.length == 0) {
            return null;
        }
        List<KwaiGroupMember> memberList = new ArrayList<>();
        for (GroupRpc.MemberInfo miInfo : members) {
            // Each RPC member becomes one entity tagged with the group id, kept in input order.
            memberList.add(GroupConverter.toGroupMember(groupId, miInfo));
        }
        return memberList;
    }

    /**
     * 设置当前群允许的邀请权限
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setInvitePermission(@NonNull String groupId, int invitePermission) {
        try {
            // Uses the same lookup as setGroupMuteAll, with a null group id turned into an empty
            // string; when no row matches, nothing is stored.
            KwaiGroupInfoDao dao = DbManager.get(ownerId).getGroupInfoDao();
            KwaiGroupInfo groupInfo = dao.queryBuilder()
                    .where(KwaiGroupInfoDao.Properties.GroupId.eq(StringUtils.emptyIfNull(groupId)))
                    .limit(1)
                    .unique();
            if (groupInfo != null) {
                groupInfo.setInvitePermission(invitePermission);
                dao.update(groupInfo);
            }
        } catch (Throwable e) {
            MyLog.e(e);
        }
    }
}
