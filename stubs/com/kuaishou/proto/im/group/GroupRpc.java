// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.proto.im.group.GroupRpc
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupRpc {

    public static final class CreateGroupResponse extends FieldsNano {
        private static volatile CreateGroupResponse[] empty;
        public String groupInfo = "";
        public com.kuaishou.proto.im.group.GroupRpc.MemberInfo[] members = com.kuaishou.proto.im.group.GroupRpc.MemberInfo.emptyArray();
        public static CreateGroupResponse[] emptyArray() {
            if (empty == null) empty = new CreateGroupResponse[0];
            return empty;
        }
        public static CreateGroupResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new CreateGroupResponse(), data);
        }
    }

    public static final class MemberInfo extends FieldsNano {
        private static volatile MemberInfo[] empty;
        public boolean antiDisturbing;
        public String inviterUid = "";
        public long joinTime;
        public long lastUpdateTime;
        public int memberStatus;
        public String nickName = "";
        public int role;
        public com.kuaishou.proto.basic.BasicProtos.User user;
        public static MemberInfo[] emptyArray() {
            if (empty == null) empty = new MemberInfo[0];
            return empty;
        }
        public static MemberInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new MemberInfo(), data);
        }
    }

    public static final class GroupInfo extends FieldsNano {
        private static volatile GroupInfo[] empty;
        public String avatar = "";
        public long createTime;
        public String description = "";
        public int forbiddenState;
        public String groupId = "";
        public String groupName = "";
        public int groupStatus;
        public int groupType;
        public int joinPermission;
        public long lastUpdateTime;
        public String masterId = "";
        public int memberCount;
        public String tag = "";
        public static GroupInfo[] emptyArray() {
            if (empty == null) empty = new GroupInfo[0];
            return empty;
        }
    }

    /** One group of the user with its members. */
    public static final class UserGroup extends FieldsNano {
        private static volatile UserGroup[] empty;
        public GroupInfo groupInfo;
        public MemberInfo[] members = MemberInfo.emptyArray();
        public static UserGroup[] emptyArray() {
            if (empty == null) empty = new UserGroup[0];
            return empty;
        }
    }
}
