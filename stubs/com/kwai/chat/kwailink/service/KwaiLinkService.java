// Stand-in for the KwaiLink SDK's link service (com.kwai.chat.kwailink.service.KwaiLinkService):
// the Android service the app declares; the link itself runs in-process (see KwaiLinkClient), so
// binding gives no remote binder.
package com.kwai.chat.kwailink.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KwaiLinkService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
