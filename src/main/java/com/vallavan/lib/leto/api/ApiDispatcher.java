/*
 * Routes API calls and activity results to a game module first, then to a remote module that
 * exists only for non-mini games. Destroy goes to both modules, while pause and resume go only to
 * the game module.
 */
package com.vallavan.lib.leto.api;

import android.app.Activity;
import android.content.Intent;

import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.interfaces.IApiManager;
import com.vallavan.lib.leto.remote.RemoteApiModule;

public class ApiDispatcher implements IApiManager {

    private GameApiModule gameModule;
    private RemoteApiModule remoteModule;

    public ApiDispatcher(Activity activity, AppConfig appConfig) {
        gameModule = new GameApiModule(activity, appConfig);
        // For mini games remoteModule stays null, so both fallbacks below are skipped.
        if (!appConfig.isMiniGame()) {
            remoteModule = new RemoteApiModule(activity);
        }
    }

    @Override
    public void invoke(String event, String data, IApiCallback callback) {
        boolean invoked = false;
        // The remote module is tried only when the game module returns false; if neither handles
        // the event, the callback is not called here.
        if (gameModule != null && gameModule.handleInvoke(event, data, callback)) {
            invoked = true;
        }
        if (!invoked) {
            // try common remote api, only present for non-mini games
            if (remoteModule != null) {
                remoteModule.handleInvoke(event, data, callback);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (gameModule != null) {
            // A true result means the game module consumed the result, so the remote module does
            // not see it.
            if (gameModule.handleActivityResult(requestCode, resultCode, data)) {
               return;
            }
        }
        if (remoteModule != null) {
            // try common remote api
            remoteModule.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (gameModule != null)
            gameModule.onDestroy();
        if (remoteModule != null)
            remoteModule.onDestroy();
    }

    public void onPause() {
        if (gameModule != null)
            gameModule.onPause();
    }

    public void onResume() {
        if (gameModule != null)
            gameModule.onResume();
    }
}
