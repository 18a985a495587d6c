/*
 * Wires the experiment manager into app startup and keeps its user id in step with the account. On
 * application create it sets up the manager and registers the A/B-test API provider and config
 * loader. Only then does it submit the manager's own startup off the calling thread.
 * AbTestConfigLoader fetches the A/B-test config, turns it back into JSON and reports success or
 * failure to the manager's listener. Login-state callbacks and each user-info emission reset the
 * manager's user id.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.PersistableBundle
import com.kwai.async.KwaiSchedulers
import com.kwai.common.rx.utils.RxRequests
import com.kwai.middleware.azeroth.async.Async
import com.kwai.middleware.azeroth.async.NamedThreadFactory
import com.velbeno.experiment.DefaultExperimentDelegate
import com.velbeno.experiment.ExperimentApiProvider
import com.velbeno.experiment.ExperimentApiRegistry
import com.velbeno.experiment.ExperimentConfigLoader
import com.velbeno.experiment.ExperimentManager
import com.velbeno.experiment.PreferencesProvider
import com.velbeno.preferences.PreferenceHelper
import com.velbeno.retrofit.RetrofitConfig
import com.kwai.retrofit.response.ResponseFunction
import com.velbeno.retrofit.signature.SignatureProvider
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.api.GsonHolder
import com.velbeno.ringtone.api.RequestSigner
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallback
import com.velbeno.ringtone.response.ABTestResponse
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

class ExperimentModule : com.kwai.app.lifecycle.ApplicationModule(), AccountManager.StateListener, HomeActivityCallback {

    /**
     * Retrofit config for the A/B-test client. It targets ApiUrls.apiHost and signs requests with
     * RequestSigner.
     */
    class AbTestRetrofitClient(scheduler: Scheduler) : RetrofitConfig(scheduler) {
        override fun getBaseUrl(): String = ApiUrls.apiHost

        /**
         * Forwards every request unchanged, so this client adds no headers or rewriting of its
         * own; signing comes from RequestSigner.
         */
        override fun createInterceptor(): Interceptor = PassThroughInterceptor

        override fun createApiService(): SignatureProvider {
            return RequestSigner()
        }

        private object PassThroughInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                return chain.proceed(chain.request())
            }
        }
    }

    class AbTestServiceProvider : ExperimentApiProvider {

        override fun createClient(): RetrofitConfig {
            // Each call builds a new single-thread executor named "abtest", so every client gets
            // its own dedicated thread.
            return AbTestRetrofitClient(Schedulers.from(Executors.newSingleThreadExecutor(NamedThreadFactory("abtest"))))
        }

        override fun getServiceName(): String = "ringtone.api"

        override fun getConfigPath(): String {
            return "/rest/rtc/config/abtest"
        }


    }

    /**
     * Fetches the same config path and service name that AbTestServiceProvider reports, but
     * through the shared ApiManager service rather than the client built above.
     */
    class AbTestConfigLoader : ExperimentConfigLoader {
        override fun loadConfig(listener: ExperimentConfigLoader.Listener) {
            // Success runs on ASYNC, and errors are delivered on MAIN. If listener.onSuccess
            // throws inside doOnNext, the stream errors and the same listener also gets onFailed.
            val disposable = ApiManager.apiService.request("/rest/rtc/config/abtest",
                    "ringtone.api")
                    .map(ResponseFunction())
                    .observeOn(KwaiSchedulers.ASYNC)
                    .doOnNext(ConfigSuccessConsumer(listener))
                    .observeOn(KwaiSchedulers.MAIN)
                    .subscribe(Functions.emptyConsumer(), ConfigErrorConsumer(listener))
            disposable.isDisposed
        }

        private class ConfigSuccessConsumer constructor(private val listener: ExperimentConfigLoader.Listener) : Consumer<ABTestResponse> {
            override fun accept(abTestResponse: ABTestResponse) {
                onConfigLoaded(abTestResponse)
            }

            private fun onConfigLoaded(abTestResponse: ABTestResponse?) {
                // The listener receives a JSON string re-serialized from the parsed response, not
                // the response object.
                val abTestConfig = GsonHolder.GSON.toJson(abTestResponse)
                listener.onSuccess(abTestConfig)
            }
        }

        private class ConfigErrorConsumer(private val listener: ExperimentConfigLoader.Listener) : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                onConfigFailed(throwable)
            }

            private fun onConfigFailed(throwable: Throwable?) {
                listener.onFailed(throwable)
            }
        }
    }

    /**
     * Lets the experiment manager open its SharedPreferences through PreferenceHelper instead of
     * the Context directly.
     */
    private object ExperimentPreferencesProvider : PreferencesProvider {
        override fun obtain(context: Context, name: String, mode: Int): SharedPreferences {
            return PreferenceHelper.getPreferences(context, name, mode)
        }
    }

    override fun onApplicationCreate(application: Application?) {
        super.onApplicationCreate(application)
        // application!! throws if the framework passes null. The update interval works out to 30 ×
        // 60 × 1000 = 1,800,000 ms.
        ExperimentManager.getInstance()
                .init(application!!, AccountManager.instance.userId, DefaultExperimentDelegate(), ExperimentPreferencesProvider)
                .setUpdateInterval(TimeUnit.MINUTES.toMillis(30))
        // The provider and loader are set before the manager's onApplicationCreate is submitted
        // below, so that startup sees both.
        ExperimentApiRegistry.getInstance().setApiProvider(AbTestServiceProvider())
        ExperimentManager.getInstance().setConfigLoader(AbTestConfigLoader())
        AccountManager.instance.stateListeners.register(this, this)
        // Every user-info emission re-derives the login state from hasLogin() and reapplies the
        // user id, not just explicit login-state callbacks.
        RxRequests.subscribe(AccountManager.instance.userInfo, Consumer<UserProfileResponse> { onLoginStateChanged(AccountManager.instance.hasLogin()) })
        Async.submit(Runnable(ExperimentManager.getInstance()::onApplicationCreate))
    }

    /**
     * On login the manager gets the account's current user id; on logout it is set to an empty
     * string.
     */
    override fun onLoginStateChanged(login: Boolean) {
        if (login) {
            ExperimentManager.getInstance().setUserId(AccountManager.instance.userId)
        } else {
            ExperimentManager.getInstance().setUserId("")
        }
    }

    /**
     * The HomeActivityCallback hooks from here on are all empty.
     */
    override fun onStart(activity: HomeActivity) {
    }

    override fun onNewIntent(activity: HomeActivity, intent: Intent?) {
    }

    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
    }

    override fun onPostCreate(homeActivity: HomeActivity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
    }

    override fun onResume(activity: HomeActivity) {
    }

    override fun onPause(activity: HomeActivity) {
    }

    override fun onStop(activity: HomeActivity) {
    }
}
