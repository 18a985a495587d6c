// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.proto.im.group.GroupProtos
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.group;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class GroupProtos {

    public static final class GroupListResponse extends FieldsNano {
        private static volatile GroupListResponse[] empty;
        public com.kuaishou.proto.im.group.GroupProtos.GroupResult[] mGroups = com.kuaishou.proto.im.group.GroupProtos.GroupResult.emptyArray();
        public static GroupListResponse[] emptyArray() {
            if (empty == null) empty = new GroupListResponse[0];
            return empty;
        }
        public static GroupListResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new GroupListResponse(), data);
        }
    }

    public static final class GroupResult extends FieldsNano {
        private static volatile GroupResult[] empty;
        public com.kuaishou.proto.basic.BasicProtos.User[] mGroupInfo = com.kuaishou.proto.basic.BasicProtos.User.emptyArray();
        public static GroupResult[] emptyArray() {
            if (empty == null) empty = new GroupResult[0];
            return empty;
        }
        public static GroupResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new GroupResult(), data);
        }
    }
}
