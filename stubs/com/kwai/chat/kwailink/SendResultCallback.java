// Stand-in for the KwaiLink SDK's send result callback (com.kwai.chat.kwailink.SendResultCallback).
package com.kwai.chat.kwailink;

import android.os.IInterface;
import android.os.RemoteException;

import com.kwai.chat.kwailink.data.PacketData;

public interface SendResultCallback extends IInterface {
    void onResponse(PacketData responseData) throws RemoteException;

    void onFailed(int errorCode, PacketData responseData) throws RemoteException;
}
