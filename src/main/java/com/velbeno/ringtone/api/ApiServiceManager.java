/*
 * Lazily creates and caches two Retrofit service clients, one for the main API and one for the id
 * host. Each is built from an ApiCallFactory over the API scheduler. All getters and resets
 * synchronize on the class, so each client is created once. After a reset, the next getter
 * rebuilds that client from the current ApiHosts values.
 */
package com.velbeno.ringtone.api;

import com.velbeno.retrofit.utils.ThreadPools;
import com.velbeno.ringtone.edit.api.EditApiManager;
import com.velbeno.ringtone.bridge.FloatBallBridge;
import com.velbeno.ringtone.bridge.RingtoneService;
import com.velbeno.ringtone.bridge.SkinRepositoryImpl;
import com.solmetix.ringtone.floatball.extract.ExtractServiceHolder;
import com.velbeno.ringtone.skin.api.SkinApiManager;
import com.velbeno.utility.Log;

public class ApiServiceManager {

    static final String TAG = "b";

    private static volatile RingtoneApi apiService = null;

    private static volatile IdApiService idApiService = null;


    public static synchronized RingtoneApi getApiService() {
        Log.d(TAG, "getApiService");
        if (apiService == null) {
            String apiBase = ApiHosts.apiHost;
            ApiCallFactory factory = new ApiCallFactory(ThreadPools.apiScheduler, apiBase);
            Log.d(TAG, "config " + factory);
            apiService = RetrofitFactory.newBuilder(factory)
                    .build()
                    .create(RingtoneApi.class);
            // These bridges are wired only when the main client is created, so they are set again
            // after each reset and rebuild.
            EditApiManager.api = new RingtoneService();
            ExtractServiceHolder.setInstance(new FloatBallBridge());
            SkinApiManager.INSTANCE.init(new SkinRepositoryImpl());
        }
        return apiService;
    }

    public static synchronized IdApiService getIdApiService() {
        Log.d(TAG, "getIdApiService");
        if (idApiService == null) {
            String idBase = ApiHosts.apiHost;
            // The id host is used only when the main host is the production one. Any other main
            // host, such as a debug override, selects the fixed test id host instead.
            if (idBase.equals("https://api.ringtoneapp.example")) {
                idBase = ApiHosts.idHost;
            } else {
                idBase = "http://ringtone.id.test.devhost.example";
            }
            ApiCallFactory factory = new ApiCallFactory(ThreadPools.apiScheduler, idBase);
            Log.d(TAG, "config " + factory);
            idApiService = RetrofitFactory.newBuilder(factory)
                    .build()
                    .create(IdApiService.class);
        }
        return idApiService;
    }

    public static synchronized void resetApiService() {
        apiService = null;
    }

    public static synchronized void resetIdApiService() {
        idApiService = null;
    }
}
