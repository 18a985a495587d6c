// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.protobuf.im.group.GroupRpc
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.im.group;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupRpc {

    public static final class CreateGroupResponse extends FieldsNano {
        private static volatile CreateGroupResponse[] empty;
        public String groupId = "";
        public String members = "";
        public static CreateGroupResponse[] emptyArray() {
            if (empty == null) empty = new CreateGroupResponse[0];
            return empty;
        }
        public static CreateGroupResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new CreateGroupResponse(), data);
        }
    }

    public static final class JoinGroupResponse extends FieldsNano {
        private static volatile JoinGroupResponse[] empty;
        public int status;
        public static JoinGroupResponse[] emptyArray() {
            if (empty == null) empty = new JoinGroupResponse[0];
            return empty;
        }
        public static JoinGroupResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new JoinGroupResponse(), data);
        }
    }

    public static final class UserGroupByIdResponse extends FieldsNano {
        private static volatile UserGroupByIdResponse[] empty;
        public String groups = "";
        public static UserGroupByIdResponse[] emptyArray() {
            if (empty == null) empty = new UserGroupByIdResponse[0];
            return empty;
        }
        public static UserGroupByIdResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new UserGroupByIdResponse(), data);
        }
    }

    public static final class UserGroupListResponse extends FieldsNano {
        private static volatile UserGroupListResponse[] empty;
        public String groups = "";
        public String syncCookie = "";
        public static UserGroupListResponse[] emptyArray() {
            if (empty == null) empty = new UserGroupListResponse[0];
            return empty;
        }
        public static UserGroupListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new UserGroupListResponse(), data);
        }
    }
}
