/*
 * Handles the profile route by fetching the user named by userId and opening their profile
 * fragment with the profile as its argument. Instead of binding to the activity, route ties the
 * subscription to the activity's lifetime through disposeOnDestroy, which watches application
 * lifecycle events. An empty or missing userId returns false with no request. Otherwise the result
 * is true before the request finishes.
 */
package com.velbeno.ringtone.home.router

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import com.kwai.retrofit.response.ResponseFunction
import com.kwai.kt.extensions.putSerializableArg as put
import com.solmetix.android.ringtone.schema.router.BaseRouter
import com.solmetix.android.ringtone.schema.router.Router
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.profile.UserProfileFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 打开个人主页
 * /profile?userId=xxxx
 * */
class ProfileRouter(context: HomeActivity) :
    BaseRouter<HomeActivity>(PROFILE, context) {
    override fun route(uri: Uri, extra: String?, options: Router.Options?): Boolean {
        val userId = uri.getQueryParameter("userId")
        if (userId.isNullOrEmpty()) return false
        val disposable: Disposable = ApiManager.apiService.getUserProfile(userId)
            .map(ResponseFunction())
            .subscribe(Consumer<UserProfileResponse> {
                UserProfileFragment()
                    .put("user", it.userProfile)
                    .show(context)
            }, ErrorToastConsumer(context))
        disposable.isDisposed
        disposeOnDestroy(context, disposable)
        return true
    }

    /**
     * Registers an application-wide listener that disposes the request when this exact activity
     * instance is destroyed. It then removes itself so it does not outlive the activity.
     */
    private fun disposeOnDestroy(activity: Activity, disposable: Disposable) {
        val app = activity.application
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                // Identity comparison stops the destruction of other activities, including other
                // instances of the same class, from cancelling this request.
                if (a === activity) {
                    // Disposing a request that has already finished does no harm. If the activity
                    // is never destroyed, the listener stays registered.
                    disposable.dispose()
                    app.unregisterActivityLifecycleCallbacks(this)
                }
            }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        })
    }

    private companion object {
        const val PROFILE = "profile"
    }
}
