/*
 * Group record moved between three forms: a database row (Cursor or ContentValues), a Parcel, and
 * the public fields themselves. The Cursor constructor and fromContentValues pass string columns
 * through UrlCodec.process, while toContentValues writes them as held. topMembers is stored as a
 * Gson JSON array in both database forms. Only the twelve fields up to topMembers take part in the
 * database and Parcel forms; appId and the member fields after it are set only through setters or
 * direct assignment.
 */
package com.kwai.imsdk.internal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.components.utils.UrlCodec;
import com.kwai.imsdk.internal.dao.GroupDao;
import com.kwai.imsdk.internal.db.GroupLocation;

import java.lang.reflect.Type;
import java.util.List;

public class KwaiGroupInfo implements Parcelable, DbEntity {
    /**
     * String fields start at DEFAULT_VALUE so that toContentValues can tell which ones were never
     * set and leave them out.
     */
    public String groupId = DEFAULT_VALUE;
    public String groupName = DEFAULT_VALUE;
    public String masterId = DEFAULT_VALUE;
    /**
     * Numeric defaults for a fresh object. Unlike the strings, these are always written by
     * toContentValues, so an unset object writes groupStatus 1, groupType 3 and forbiddenState 1.
     */
    public int groupStatus = 1;
    public String description = DEFAULT_VALUE;
    public int joinPermission;
    public long createTime;
    public long lastUpdateTime;
    public int groupType = 3;
    public int forbiddenState = 1;
    public int memberCount;

    /**
     * Null until set or read from a row; it is stored as a JSON string column and carried in a
     * Parcel as a string list.
     */
    public List<String> topMembers;
    /** The app the group belongs to; kept by the greenDAO group table only. */
    public int appId;

    public String getGroupId() {
        return groupId;
    }

    public int getAppId() {
        return appId;
    }

    /** The current user's membership and the group's settings, as last reported by the server. */
    public int memberStatus;
    public String groupHeadUrl;
    public String tag;
    public GroupLocation location;
    public String introduction;
    public boolean isMuteAll;
    public List<String> canTalkUsers;
    public List<String> keepSilenceUsers;
    public String inviterUid;
    public long joinTime;
    public String nickName;
    public int role;
    public boolean antiDisturbing;
    public int invitePermission;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setJoinPermission(int joinPermission) {
        this.joinPermission = joinPermission;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public void setGroupHeadUrl(String groupHeadUrl) {
        this.groupHeadUrl = groupHeadUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLocation(GroupLocation location) {
        this.location = location;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsMuteAll(boolean isMuteAll) {
        this.isMuteAll = isMuteAll;
    }

    public void setCanTalkUsers(List<String> canTalkUsers) {
        this.canTalkUsers = canTalkUsers;
    }

    public void setKeepSilenceUsers(List<String> keepSilenceUsers) {
        this.keepSilenceUsers = keepSilenceUsers;
    }

    public void setInviterUid(String inviterUid) {
        this.inviterUid = inviterUid;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setAntiDisturbing(boolean antiDisturbing) {
        this.antiDisturbing = antiDisturbing;
    }

    public void setInvitePermission(int invitePermission) {
        this.invitePermission = invitePermission;
    }

    public KwaiGroupInfo() {
    }

    /**
     * Starts from the field defaults and overwrites only the keys present in cv; a null cv leaves
     * a default object.
     */
    public KwaiGroupInfo(ContentValues cv) {
        fromContentValues(cv);
    }

    /**
     * The cursor must already be positioned on a row. groupId, groupName, masterId, groupStatus,
     * description and topMembers use column positions from the GroupDao helper, so the cursor's
     * columns must follow the helper's layout; the other columns are looked up by name in the
     * cursor itself.
     */
    public KwaiGroupInfo(Cursor cursor) {
        this.groupId = UrlCodec.process(cursor.getString(KwaiGroupInfo.indexOfColumn("groupId")));
        this.groupName = UrlCodec.process(cursor.getString(KwaiGroupInfo.indexOfColumn("groupName")));
        this.masterId = UrlCodec.process(cursor.getString(KwaiGroupInfo.indexOfColumn("masterId")));
        this.groupStatus = cursor.getInt(KwaiGroupInfo.indexOfColumn("groupStatus"));
        this.description = UrlCodec.process(cursor.getString(KwaiGroupInfo.indexOfColumn("description")));
        this.joinPermission = cursor.getInt(cursor.getColumnIndex("joinPermission"));
        this.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        this.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("lastUpdateTime"));
        this.groupType = cursor.getInt(cursor.getColumnIndex("groupType"));
        this.forbiddenState = cursor.getInt(cursor.getColumnIndex("forbiddenState"));
        this.memberCount = cursor.getInt(cursor.getColumnIndex("memberCount"));

        // A lookup or parse failure is printed and leaves topMembers null; the fields read above
        // are kept.
        try {
            String topMembersJson = UrlCodec.process(cursor.getString(KwaiGroupInfo.indexOfColumn("topMembers")));
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Gson with a List<String> TypeToken turns a JSON array such as ["u1","u2"] into a
            // two-element list.
            topMembers = new Gson().fromJson(topMembersJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other
     * misaligns every later field.
     */
    public KwaiGroupInfo(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        masterId = in.readString();
        groupStatus = in.readInt();
        description = in.readString();
        joinPermission = in.readInt();
        createTime = in.readLong();
        lastUpdateTime = in.readLong();
        groupType = in.readInt();
        forbiddenState = in.readInt();
        memberCount = in.readInt();
        topMembers = in.createStringArrayList();
    }

    /**
     * Asks the GroupDao singleton's helper for the position of a named column in its table.
     */
    private static int indexOfColumn(String columnName) {
        return GroupDao.getInstance().getHelper().getColumnIndex(columnName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the twelve persisted fields. appId and the fields from memberStatus on are not
     * written, so they come back at their defaults after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(masterId);
        dest.writeInt(groupStatus);
        dest.writeString(description);
        dest.writeInt(joinPermission);
        dest.writeLong(createTime);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(groupType);
        dest.writeInt(forbiddenState);
        dest.writeInt(memberCount);
        dest.writeStringList(topMembers);
    }

    /**
     * Strings still at DEFAULT_VALUE are skipped, every numeric column is always put, and
     * topMembers is put as JSON only when non-null. For example, a fresh object with only groupId
     * set yields groupId plus the seven numeric columns, eight keys in all; the capacity of 12 is
     * the most keys this method can put.
     */
    @Override
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues(12);
        // The string fields must be non-null here, since each one is compared with equals.
        if (!groupId.equals(DEFAULT_VALUE)) {
            cv.put("groupId", groupId);
        }
        if (!groupName.equals(DEFAULT_VALUE)) {
            cv.put("groupName", groupName);
        }
        if (!masterId.equals(DEFAULT_VALUE)) {
            cv.put("masterId", masterId);
        }
        cv.put("groupStatus", groupStatus);
        if (!description.equals(DEFAULT_VALUE)) {
            cv.put("description", description);
        }
        cv.put("joinPermission", joinPermission);
        cv.put("createTime", createTime);
        cv.put("lastUpdateTime", lastUpdateTime);
        cv.put("groupType", groupType);
        cv.put("forbiddenState", forbiddenState);
        cv.put("memberCount", memberCount);
        if (topMembers != null) {
            cv.put("topMembers", new Gson().toJson(topMembers));
        }
        return cv;
    }

    /**
     * Applies only the keys present, so a partial ContentValues updates just those fields. Integer
     * and long columns are unboxed, so a key present with a null value throws
     * NullPointerException.
     */
    @Override
    public final void fromContentValues(ContentValues cv) {
        if (cv == null) {
            return;
        }
        if (cv.containsKey("groupId")) {
            groupId = UrlCodec.process(cv.getAsString("groupId"));
        }
        if (cv.containsKey("groupName")) {
            groupName = UrlCodec.process(cv.getAsString("groupName"));
        }
        if (cv.containsKey("masterId")) {
            masterId = UrlCodec.process(cv.getAsString("masterId"));
        }
        if (cv.containsKey("groupStatus")) {
            groupStatus = cv.getAsInteger("groupStatus");
        }
        if (cv.containsKey("description")) {
            description = UrlCodec.process(cv.getAsString("description"));
        }
        if (cv.containsKey("joinPermission")) {
            joinPermission = cv.getAsInteger("joinPermission");
        }
        if (cv.containsKey("createTime")) {
            createTime = cv.getAsLong("createTime");
        }
        if (cv.containsKey("lastUpdateTime")) {
            lastUpdateTime = cv.getAsLong("lastUpdateTime");
        }
        if (cv.containsKey("groupType")) {
            groupType = cv.getAsInteger("groupType");
        }
        if (cv.containsKey("forbiddenState")) {
            forbiddenState = cv.getAsInteger("forbiddenState");
        }
        if (cv.containsKey("memberCount")) {
            memberCount = cv.getAsInteger("memberCount");
        }
        // A JSON parse failure is printed and keeps the previous topMembers.
        if (cv.containsKey("topMembers")) {
            try {
                String topMembersJson = UrlCodec.process(cv.getAsString("topMembers"));
                Type type = new TypeToken<List<String>>() {
                }.getType();
                topMembers = new Gson().fromJson(topMembersJson, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the platform rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<KwaiGroupInfo> CREATOR = new Creator() {
        public final KwaiGroupInfo createFromParcel(Parcel in) {
            return new KwaiGroupInfo(in);
        }

        public final KwaiGroupInfo[] newArray(int size) {
            return new KwaiGroupInfo[size];
        }
    };
}
