package com.kwai.imsdk.internal.db;

import android.content.ContentValues;

import com.kwai.imsdk.internal.data.KwaiGroupInfo;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO table "kwai_group_info": one row per group, keyed by group id.
 */
public class KwaiGroupInfoDao extends ValuesDao<KwaiGroupInfo> {
    public static final String TABLENAME = "kwai_group_info";

    public static class Properties {
        public static final Property GroupId = new Property(0, String.class, "groupId", true, "groupId");
        public static final Property AppId = new Property(1, int.class, "appId", false, "appId");
        public static final Property GroupName = new Property(2, String.class, "groupName", false, "groupName");
        public static final Property MasterId = new Property(3, String.class, "masterId", false, "masterId");
        public static final Property GroupStatus = new Property(4, int.class, "groupStatus", false, "groupStatus");
        public static final Property Description = new Property(5, String.class, "description", false, "description");
        public static final Property JoinPermission = new Property(6, int.class, "joinPermission", false, "joinPermission");
        public static final Property CreateTime = new Property(7, long.class, "createTime", false, "createTime");
        public static final Property LastUpdateTime = new Property(8, long.class, "lastUpdateTime", false, "lastUpdateTime");
        public static final Property GroupType = new Property(9, int.class, "groupType", false, "groupType");
        public static final Property ForbiddenState = new Property(10, int.class, "forbiddenState", false, "forbiddenState");
        public static final Property MemberCount = new Property(11, int.class, "memberCount", false, "memberCount");
        public static final Property TopMembers = new Property(12, String.class, "topMembers", false, "topMembers");
    }

    public KwaiGroupInfoDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        createTable(db, TABLENAME, new Property[]{Properties.GroupId, Properties.AppId, Properties.GroupName,
                Properties.MasterId, Properties.GroupStatus, Properties.Description, Properties.JoinPermission,
                Properties.CreateTime, Properties.LastUpdateTime, Properties.GroupType, Properties.ForbiddenState,
                Properties.MemberCount, Properties.TopMembers});
    }

    @Override
    protected ContentValues toValues(KwaiGroupInfo info) {
        ContentValues cv = info.toContentValues();
        cv.put("groupId", info.getGroupId());
        cv.put("appId", info.getAppId());
        return cv;
    }

    @Override
    protected KwaiGroupInfo fromValues(ContentValues values) {
        KwaiGroupInfo info = new KwaiGroupInfo(values);
        Integer appId = values.getAsInteger("appId");
        info.appId = appId == null ? 0 : appId;
        return info;
    }

    @Override
    public String getKey(KwaiGroupInfo info) {
        return info == null ? null : info.getGroupId();
    }
}
