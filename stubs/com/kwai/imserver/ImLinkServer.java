// Stand-in for the IM long-connection server behind KwaiLink: an in-process service that keeps the
// logged-in users and answers each command packet they send. Commands it does not serve are
// answered with error 1004 ("unsupported command").
package com.kwai.imserver;

import com.kwai.chat.kwailink.data.PacketData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImLinkServer {
    /** Receives the packets the server pushes to one user. */
    public interface PushSink {
        void push(List<PacketData> packets);
    }

    private static final ImLinkServer INSTANCE = new ImLinkServer();
    private final Map<String, PushSink> online = new ConcurrentHashMap<>();

    public static ImLinkServer get() {
        return INSTANCE;
    }

    public void attach(String userId, PushSink sink) {
        if (userId != null) online.put(userId, sink);
    }

    public void detach(String userId) {
        online.remove(userId);
    }

    public PacketData handle(String userId, PacketData request) {
        PacketData response = new PacketData();
        response.setCommand(request.getCommand());
        response.setSeqNo(request.getSeqNo());
        response.setSubBiz(request.getSubBiz());
        String command = request.getCommand() == null ? "" : request.getCommand();
        if (userId == null && !command.startsWith("Basic.")) {
            response.setErrorCode(1000);
            response.setErrorMsg("user not login");
        } else if (command.startsWith("Basic.")) {
            response.setData(new byte[0]);
        } else {
            response.setErrorCode(1004);
            response.setErrorMsg("unsupported command " + command);
        }
        return response;
    }
}
