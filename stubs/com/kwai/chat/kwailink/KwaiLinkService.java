// Stand-in for the KwaiLink SDK's link service interface (com.kwai.chat.kwailink.KwaiLinkService):
// the calls a client makes on the link, with KwaiLinkServiceStub as the local binder base.
package com.kwai.chat.kwailink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.kwai.chat.kwailink.config.KwaiLinkDefaultServerInfo;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.data.PushTokenInfo;

import java.util.List;

public interface KwaiLinkService extends IInterface {
    void init(String userId, String serviceToken, String security) throws RemoteException;

    void initWithAppId(String userId, String serviceToken, String security, int appId) throws RemoteException;

    void setPacketCallback(PacketCallback packetCallback) throws RemoteException;

    void setLinkEventCallback(LinkEventCallback linkEventCallback) throws RemoteException;

    void setPushNotifyCallback(PushNotifyCallback pushNotifyCallback) throws RemoteException;

    default void setPushNotifierListener(PushNotifyCallback pushNotifyCallback) throws RemoteException {
        setPushNotifyCallback(pushNotifyCallback);
    }

    void sendData(PacketData packetData, int retryCount, int timeout, SendResultCallback callback, boolean sendFlag)
            throws RemoteException;

    void setBackground(boolean isBackground) throws RemoteException;

    int getPid() throws RemoteException;

    boolean isSessionReady() throws RemoteException;

    int getConnectionState() throws RemoteException;

    void logoff() throws RemoteException;

    void setPushTokenList(List<PushTokenInfo> list) throws RemoteException;

    void forceReconnect() throws RemoteException;

    void dumpHprof(String path) throws RemoteException;

    void resetKwaiLink() throws RemoteException;

    void cancelSend(PacketData packetData) throws RemoteException;

    void updateServerInfo(String serverUrl, KwaiLinkDefaultServerInfo info) throws RemoteException;

    abstract class KwaiLinkServiceStub extends Binder implements KwaiLinkService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
