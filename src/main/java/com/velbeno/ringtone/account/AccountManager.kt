/*
 * Holds the account state of the process (user id, tokens, cached profile) in one lazily created
 * instance and stores the whole object through PreferenceStore under the class name. Loading goes
 * through syncFromLocal, whose LocalSyncConsumer copies the stored fields onto the instance, and
 * saving goes through saveToLocal. reset and logout rewrite the login fields, tell the push
 * module, and notify the StateListeners when the logged-in state changes, and hasLogin judges that
 * state by passToken alone. The companion helpers open the login page through ModuleRouter and run
 * a callback once a login exists.
 */
package com.velbeno.ringtone.account

import android.annotation.SuppressLint
import android.text.TextUtils
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.log.biz.bugly.BuglyReporter
import com.kwai.retrofit.response.ModelUnwrapper
import com.kwai.utils.weak.listener.WeakListenerHolder
import com.tendcloud.tenddata.TCAgent
import com.tendcloud.tenddata.TDAccount
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.arouter.ModuleRouter
import com.velbeno.gifshow.push.PushManager
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.LoginResponse
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.response.PlatformLoginResponse
import com.velbeno.utility.GlobalConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class AccountManager private constructor() : Serializable {
    companion object {
        private val serialVersionUID = 2663721938283172371L

        /**
         * Id held while nobody is signed in; a new instance starts with it and logout restores it.
         */
        private var UNLOGIN_USERID = "1"

        internal var sAccountManager: AccountManager? = null

        @SuppressLint("CheckResult")
        @Synchronized
        fun getInstance(): AccountManager {
            // sAccountManager is assigned before syncFromLocal is started because
            // LocalSyncConsumer dereferences it with !!. The load runs in the background, so right
            // after the first call the fields may still hold their defaults.
            return sAccountManager ?: AccountManager()
                .apply { sAccountManager = this }
                .also { RxDelay.subscribeIgnoringResult(it.syncFromLocal()) }
        }

        /** Callers reach the singleton under several names; all are [getInstance]. */
        val instance: AccountManager
            @JvmName("instanceValue") get() = getInstance()

        val INSTANCE: AccountManager
            get() = getInstance()

        fun instance(): AccountManager = getInstance()

        fun get(): AccountManager = getInstance()

        fun current(): AccountManager = getInstance()

        fun currentAccount(): AccountManager = getInstance()

        /** Opens the login page when nobody is signed in (callers then return and wait). */
        fun runWhenLoggedIn() {
            runWhenLoggedIn({})
        }

        fun showLoginDialog() {
            showLoginPage()
        }

        fun showLogin() {
            showLoginPage()
        }

        fun runWhenLoggedIn(afterLogin: () -> Unit) {
            runWhenLoggedIn(afterLogin, null)
        }

        fun ensureLogin(afterLogin: () -> Unit) = runWhenLoggedIn(afterLogin)

        /**
         * A signed-in user gets afterLogin at once. Otherwise the login page opens, and its
         * callback checks the login again: afterLogin if it now succeeds, or notLogin (when given)
         * if the page closed without a login.
         */
        fun runWhenLoggedIn(afterLogin: () -> Unit, notLogin: (() -> Unit)?) {
            if (getInstance().hasLogin()) {
                afterLogin.invoke()
            } else {
                showLoginPage {
                    if (getInstance().hasLogin()) {
                        afterLogin.invoke()
                    } else {
                        notLogin?.invoke()
                    }
                }
            }
        }

        /**
         * A null callback still passes a Runnable, which then does nothing.
         */
        fun showLoginPage(callback: (() -> Unit)? = null) {
            ModuleRouter.getLoginModule().openLoginFragment(callback = Runnable {
                callback?.invoke()
            })
        }
    }

    var userId: String = UNLOGIN_USERID
        internal set
    var passToken: String = ""
        internal set
    var ssecurity: String = ""
        internal set
    var sidSt: String = ""
        internal set
    /**
     * Only reset fills this map. LocalSyncConsumer does not copy it, so a load from storage leaves
     * the current map in place.
     */
    var snsProfile: MutableMap<String, Any> = HashMap()
        internal set
    var isNewUser: Boolean = false
    /**
     * Null means no profile is cached, and getUserInfo then fetches one from the network.
     */
    @Volatile
    var userResponse: UserProfileResponse? = null
        internal set
    /**
     * Transient, so listeners are left out when the object is serialized and stored.
     */
    @Transient
    val stateListeners = WeakListenerHolder<StateListener>()

    fun getUserInfo(): Observable<UserProfileResponse> {
        // A cached profile is returned without a network call. Otherwise the profile is fetched
        // and the user id is reported to Bugly and WelriTix.
        return if (userResponse != null) {
            Observable.just(userResponse)
        } else {
            refreshUserInfo().map {
                // The emitted value is ignored, and the profile is read from userResponse, which
                // refreshUserInfo set just before.
                val response = userResponse!!
                BuglyReporter.setUserId(response.userProfile.userId)
                TCAgent.onLogin(userResponse!!.userProfile.userId, TDAccount.AccountType.REGISTERED, userResponse!!.userProfile.nickName)
                userResponse
            }
        }
    }

    /**
     * Emits the stored copy, or this instance when nothing is stored, and doOnNext copies its
     * fields onto the singleton. The work runs on the io scheduler and results arrive on the main
     * thread.
     */
    fun syncFromLocal(): Observable<AccountManager> {
        return Observable.create<AccountManager> { emitter ->
            emitter.onNext(
                PreferenceStore.getValueWithDefault(
                    AccountManager::class.java.name,
                    AccountManager::class.java,
                    this
                )
            )
            emitter.onComplete()
        }.doOnNext(LocalSyncConsumer)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Local state is loaded first. The token request with "ringtone.api" is then unwrapped and
     * applied through reset, which also saves the new state.
     */
    fun refreshToken(): Observable<AccountManager> {
        return RxDelay.andThen(
            syncFromLocal(),
            ApiServiceManager.idApiService.refreshToken("ringtone.api")
        )
            .map(ModelUnwrapper())
            .concatMap { loginResponse ->
                reset(loginResponse)
            }
    }

    /**
     * defer builds the profile request only when it is subscribed, so it uses the userId present
     * at that point, after syncFromLocal, and not the one present when this method was called.
     */
    fun refreshUserInfo(): Observable<AccountManager> {
        return RxDelay.andThen(
            syncFromLocal(),
            Observable.defer { ApiServiceManager.apiService.getUserProfile(userId) }
        )
            .map(ModelUnwrapper())
            .map { userInfoResponse ->
                this.userResponse = userInfoResponse
                this
            }
            .doOnComplete {
                // Stores the fetched profile once the chain completes, ignoring both its result
                // and any error.
                saveToLocal().subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
            }
    }

    fun saveToLocal(): Observable<AccountManager> {
        return Observable
            .create<AccountManager> { emitter ->
                PreferenceStore
                    .putValue(AccountManager::class.java.name, this)
                emitter.onNext(this)
                emitter.onComplete()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    fun hasLogin(): Boolean {
        return !TextUtils.isEmpty(passToken)
    }

    fun reset(mobileLoginResponse: LoginResponse): Observable<AccountManager> {
        return RxDelay.andThen(Observable.create<Any> { emitter ->
            val wasLoggedIn = hasLogin()
            this.userId = mobileLoginResponse.userId
            this.passToken = mobileLoginResponse.passToken
            this.isNewUser = mobileLoginResponse.isNewUser
            this.ssecurity = mobileLoginResponse.ssecurity
            this.sidSt = mobileLoginResponse.sidSt
            // Only platform logins carry an sns profile, and any other response resets it to an
            // empty map.
            this.snsProfile = when (mobileLoginResponse) {
                is PlatformLoginResponse -> mobileLoginResponse.snsProfile
                else -> HashMap()
            }
            emitter.onNext(this)
            emitter.onComplete()
            // Runs after onComplete, so subscribers have already received the new values when
            // listeners are told.
            if (wasLoggedIn != hasLogin()) {
                // notify push module
                PushManager.getInstance().onAccountChanged()
                LoginStateNotifier(hasLogin()).run()
            }
        }, saveToLocal())
    }

    private inner class LoginStateNotifier(private val login: Boolean) : io.reactivex.functions.Action {
        override fun run() {
            stateListeners.listenersCopy.forEach {
                it.onLoginStateChanged(login)
            }
        }
    }

    /**
     * Listeners get false in doFinally, once the save ends in success or error, and they get it
     * even if nobody was signed in.
     */
    fun logout() {
        userId = UNLOGIN_USERID
        passToken = ""
        userResponse = null
        snsProfile.clear()
        PushManager.getInstance().onAccountChanged()
        RxDisposables.add(saveToLocal()
            .doFinally(LoginStateNotifier(false))
            .subscribe(Functions.emptyConsumer(), ErrorConsumer(GlobalConfig.CONTEXT)))
    }

    private object LocalSyncConsumer : Consumer<AccountManager> {
        override fun accept(accountManager: AccountManager) {
            applyToInstance(accountManager)
        }

        fun applyToInstance(accountManager: AccountManager) {
            // Needs the singleton to exist, which getInstance assures before the first load.
            sAccountManager!!.apply {
                isNewUser = accountManager.isNewUser
                userId = accountManager.userId
                passToken = accountManager.passToken
                ssecurity = accountManager.ssecurity
                sidSt = accountManager.sidSt
                userResponse = accountManager.userResponse

                BuglyReporter.setUserId(sAccountManager!!.userId)
                // The nickname is empty when no profile is cached.
                TCAgent.onLogin(sAccountManager!!.userId, TDAccount.AccountType.REGISTERED, userResponse?.userProfile?.nickName ?: "")
            }
        }
    }

    interface StateListener {
        fun onLoginStateChanged(login: Boolean)
    }

    /** Listener names callers use; both are a [StateListener]. */
    interface LoginStateListener : StateListener

    interface AccountStateCallback : StateListener
}
