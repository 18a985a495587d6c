// Stand-in for the Kuaishou server wire schema: protobuf-nano messages com.kuaishou.protobuf.log.event.client.ClientEvent
// with the fields the code uses, encoded by com.kuaishou.nano.FieldsNano.
package com.kuaishou.protobuf.log.event.client;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.nano.FieldsNano;

public final class ClientEvent {

    public static final class ElementPackage extends FieldsNano {
        private static volatile ElementPackage[] empty;
        public String action = "";
        public String params = "";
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
        public static EventPackage[] emptyArray() {
            if (empty == null) empty = new EventPackage[0];
            return empty;
        }
        public static EventPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new EventPackage(), data);
        }
    }

    public static final class UrlPackage extends FieldsNano {
        private static volatile UrlPackage[] empty;
        public int category;
        public String identity = "";
        public String page = "";
        public String params = "";
        public static UrlPackage[] emptyArray() {
            if (empty == null) empty = new UrlPackage[0];
            return empty;
        }
        public static UrlPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return parse(new UrlPackage(), data);
        }
    }
}
