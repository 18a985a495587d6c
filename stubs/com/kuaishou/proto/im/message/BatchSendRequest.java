// Stand-in for the Kuaishou server wire schema: protobuf-nano message com.kuaishou.proto.im.message.BatchSendRequest
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.proto.im.message;

import com.kuaishou.nano.FieldsNano;

public final class BatchSendRequest extends FieldsNano {
    public int accountType;
    public SendMessageRequest[] messages;
}
