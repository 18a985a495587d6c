// Stand-in for the KwaiLink SDK's link event callback (com.kwai.chat.kwailink.LinkEventCallback).
package com.kwai.chat.kwailink;

import android.os.IInterface;
import android.os.RemoteException;

public interface LinkEventCallback extends IInterface {
    void onLinkInvalidServiceToken() throws RemoteException;

    void onLinkRelogin(int code, String reason) throws RemoteException;

    void onLinkConnectStateChanged(int oldState, int newState) throws RemoteException;

    void onLinkInvalidPacket() throws RemoteException;

    void onLinkGetServiceToken() throws RemoteException;

    void onLinkIgnoreActionDueToLogoff() throws RemoteException;
}
