package com.kwai.imsdk.internal.db;

import android.content.ContentValues;

import com.kwai.imsdk.internal.entity.KwaiGroupMember;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO table "kwai_group_member": one row per member of a group.
 */
public class KwaiGroupMemberDao extends ValuesDao<KwaiGroupMember> {
    public static final String TABLENAME = "kwai_group_member";

    public static class Properties {
        public static final Property Id = new Property(0, String.class, "id", true, "id");
        public static final Property GroupId = new Property(1, String.class, "groupId", false, "groupId");
        public static final Property AppId = new Property(2, int.class, "appId", false, "appId");
        public static final Property UserId = new Property(3, String.class, "userId", false, "userId");
        public static final Property NickName = new Property(4, String.class, "nickName", false, "nickName");
        public static final Property JoinTime = new Property(5, Long.class, "joinTime", false, "joinTime");
        public static final Property Status = new Property(6, int.class, "status", false, "status");
        public static final Property InvitedUserId = new Property(7, String.class, "invitedUserId", false, "invitedUserId");
        public static final Property AntiDisturbing = new Property(8, boolean.class, "antiDisturbing", false, "antiDisturbing");
        public static final Property CreateTime = new Property(9, Long.class, "createTime", false, "createTime");
        public static final Property UpdateTime = new Property(10, Long.class, "updateTime", false, "updateTime");
        public static final Property SilenceDeadline = new Property(11, Long.class, "silenceDeadline", false, "silenceDeadline");
        public static final Property Role = new Property(12, int.class, "role", false, "role");
    }

    public KwaiGroupMemberDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        createTable(db, TABLENAME, new Property[]{Properties.Id, Properties.GroupId, Properties.AppId,
                Properties.UserId, Properties.NickName, Properties.JoinTime, Properties.Status,
                Properties.InvitedUserId, Properties.AntiDisturbing, Properties.CreateTime, Properties.UpdateTime,
                Properties.SilenceDeadline, Properties.Role});
    }

    @Override
    protected ContentValues toValues(KwaiGroupMember m) {
        ContentValues cv = new ContentValues();
        cv.put("id", getKey(m));
        cv.put("groupId", m.getGroupId());
        cv.put("appId", m.getAppId());
        cv.put("userId", m.getUserId());
        cv.put("nickName", m.getNickName());
        cv.put("joinTime", m.getJoinTime());
        cv.put("status", m.getStatus());
        cv.put("invitedUserId", m.getInvitedUserId());
        cv.put("antiDisturbing", m.getAntiDisturbing());
        cv.put("createTime", m.getCreateTime());
        cv.put("updateTime", m.getUpdateTime());
        cv.put("silenceDeadline", m.getSilenceDeadline());
        cv.put("role", m.getRole());
        return cv;
    }

    @Override
    protected KwaiGroupMember fromValues(ContentValues v) {
        Integer appId = v.getAsInteger("appId");
        Integer status = v.getAsInteger("status");
        Integer anti = v.getAsInteger("antiDisturbing");
        Integer role = v.getAsInteger("role");
        return new KwaiGroupMember(v.getAsString("id"), v.getAsString("groupId"), appId == null ? 0 : appId,
                v.getAsString("userId"), v.getAsString("nickName"), v.getAsLong("joinTime"),
                status == null ? 0 : status, v.getAsString("invitedUserId"), anti != null && anti != 0,
                v.getAsLong("createTime"), v.getAsLong("updateTime"), v.getAsLong("silenceDeadline"),
                role == null ? 0 : role);
    }

    /** A member without an id is keyed by group and user. */
    @Override
    public String getKey(KwaiGroupMember m) {
        if (m == null) return null;
        return m.getId() != null ? m.getId() : m.getGroupId() + "_" + m.getUserId();
    }
}
