// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.client.log.proto.event.model.ClientEvent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.client.log.proto.event.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientEvent {

    public static final class ElementPackage extends FieldsNano {
        private static volatile ElementPackage[] empty;
        public static ElementPackage[] emptyArray() {
            if (empty == null) empty = new ElementPackage[0];
            return empty;
        }
        public static ElementPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new ElementPackage(), data);
        }
    }

    public static final class EventPackage extends FieldsNano {
        private static volatile EventPackage[] empty;
        public int action;
        public String details = "";
        public int interval;
        public String op = "";
        public String page = "";
        public long params;
        public String referElement = "";
        public String referPage = "";
        public int type;
        public int valueCount;
        public boolean vector;
        public boolean verticalSlide;
        public static EventPackage[] emptyArray() {
            if (empty == null) empty = new EventPackage[0];
            return empty;
        }
        public static EventPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new EventPackage(), data);
        }
    }

    public static final class PagePackage extends FieldsNano {
        private static volatile PagePackage[] empty;
        public static PagePackage[] emptyArray() {
            if (empty == null) empty = new PagePackage[0];
            return empty;
        }
        public static PagePackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new PagePackage(), data);
        }
    }

    public static final class TaskEventPackage extends FieldsNano {
        private static volatile TaskEventPackage[] empty;
        public String action = "";
        public String details = "";
        public String element = "";
        public String page = "";
        public String referElement = "";
        public String referPage = "";
        public int status;
        public String taskId = "";
        public int type;
        public static TaskEventPackage[] emptyArray() {
            if (empty == null) empty = new TaskEventPackage[0];
            return empty;
        }
        public static TaskEventPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new TaskEventPackage(), data);
        }
    }
}
