// Stand-in for the KwaiLink SDK's push-notice callback (com.kwai.chat.kwailink.PushNotifyCallback).
package com.kwai.chat.kwailink;

import android.os.IInterface;
import android.os.RemoteException;

public interface PushNotifyCallback extends IInterface {
    void onUploadLog(String requestId) throws RemoteException;

    void onOtherPushNotifierData(String type, String data) throws RemoteException;
}
