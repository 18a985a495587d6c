// Stand-in for the Leto mini-game SDK's exit callback (not served): the host's own exit screen,
// shown through Leto.showExit.
package com.vallavan.lib.leto.listener;

import android.content.Context;

public interface IExitCallBack {
    void show(Context context);
}
