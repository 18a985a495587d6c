// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.proto.basic.model.GroupProto
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.basic.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupProto {

    public static final class GroupMemberInfo extends FieldsNano {
        private static volatile GroupMemberInfo[] empty;
        public String displayName = "";
        public String excellence = "";
        public String gender = "";
        public String groupAdmin = "";
        public String headUrl = "";
        public String remarkName = "";
        public int role;
        public String shortRemarks = "";
        public com.kuaishou.proto.basic.BasicProtos.User user;
        public static GroupMemberInfo[] emptyArray() {
            if (empty == null) empty = new GroupMemberInfo[0];
            return empty;
        }
        public static GroupMemberInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new GroupMemberInfo(), data);
        }
    }
}
