package com.kwai.imsdk.group;

import com.kwai.imsdk.internal.data.KwaiGroupInfo;
import com.kwai.imsdk.internal.db.KwaiGroupInfoDao;
import com.kwai.imsdk.internal.storage.DbManager;

import java.util.List;

/**
 * Group info kept in the local store of one sub-business.
 */
public final class GroupManager {
    private GroupManager() {
    }

    /** The stored info of the group with this id: one entry, or none when the group is not known. */
    public static List<KwaiGroupInfo> getGroupInfo(String subBiz, String groupId) {
        return DbManager.get(subBiz).getGroupInfoDao().queryBuilder()
                .where(KwaiGroupInfoDao.Properties.GroupId.eq(groupId)).list();
    }
}
