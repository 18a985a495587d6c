// Stand-in for the KwaiLink SDK's packet callback (com.kwai.chat.kwailink.PacketCallback).
package com.kwai.chat.kwailink;

import android.os.IInterface;
import android.os.RemoteException;

import com.kwai.chat.kwailink.data.PacketData;

import java.util.List;

public interface PacketCallback extends IInterface {
    void onReceive(List<PacketData> packets) throws RemoteException;
}
