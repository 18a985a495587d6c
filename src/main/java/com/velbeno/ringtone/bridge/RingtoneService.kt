/*
 * Implements ExtractBridge by sending each call to an app service: network calls go to
 * ApiManager.apiService, stored values to ConfigStore, and screens to fragments and intents. Each
 * network method builds its Observable from a request, a ResponseFunction step and one of the
 * bridge mappers. fetchExtractModel chains three steps: UrlRedirectResolver emits a URL that may
 * have been redirected, HackVideoRequestMapper turns that URL into a request, and
 * HackVideoDataMapper unwraps the result. setDefaultName writes the stored last extract link and
 * getUserId reads it back.
 */
package com.velbeno.ringtone.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.PreferenceHelper as ConfigStore
import com.kwai.kt.extensions.putSerializableArg as putSerializableArgument
import com.kwai.retrofit.response.ResponseFunction
import com.lsjwzh.app.fragment.FrameFragment as CancelableTask
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.BaseActivity as HostActivity
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.ClipboardHelper as ClipboardMonitor
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginLauncher
import com.velbeno.ringtone.api.ApiException
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.edit.extract2.ExtractBridge
import com.velbeno.ringtone.entity.OnlineExtractModel
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.HomeChildFragment
import com.velbeno.ringtone.home.HomeFragment
import com.velbeno.ringtone.home.HomeTabFragment
import com.velbeno.ringtone.home.board.MixFeedListFragment
import com.velbeno.ringtone.home.controlviews.my.v2.DraftsFragmentV2
import com.velbeno.ringtone.event.MakeSuccessFragment as ShareFragment
import com.velbeno.ringtone.util.openLogin
import com.velbeno.ringtone.webview.WebViewFragment
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RingtoneService : ExtractBridge {

    override fun openLogin() {
        openLogin(Application.getAppContext())
    }

    override fun observeLoginState(): Observable<Boolean> {
        // The result passes through ActionResultMapper, so the emitted value is whatever that
        // mapper returns, not a field read from the response.
        return ApiManager.apiService.syncState()
                .map(ResponseFunction<ActionResponse>())
                .map(ActionResultMapper)
    }

    override fun createRingtoneFeed(skinId: String, title: String, ringtoneFile: File, feedType: Int, originSongInfo: String): Observable<RingtoneFeed> {
        // The whole file becomes the multipart body with a form-data media type; the part is named
        // ringtone and keeps the file's own name.
        val partFile = RequestBody.create(MediaType.parse("multipart/form-data"), ringtoneFile)
        val part = MultipartBody.Part.createFormData("ringtone", ringtoneFile.name, partFile)
        // The upload response is unwrapped by ResponseFunction and then reduced to its feed by
        // FeedResponseMapper.
        return ApiManager.apiService.uploadLocalRingtone(skinId, title, part, 0, feedType, 0, originSongInfo)
                .map(ResponseFunction())
                .map(FeedResponseMapper)
    }

    override fun fetchExtractModel(url: String): Observable<OnlineExtractModel> {
        // UrlRedirectResolver emits exactly one URL, so concatMap makes exactly one video-info
        // request.
        return Observable.create(UrlRedirectResolver(url))
                .concatMap(HackVideoRequestMapper)
                .map(HackVideoDataMapper)
    }

    override fun getDefaultName(): CharSequence {
        // blockingFirst waits on the calling thread until the clipboard stream emits, and it
        // throws if that stream completes without emitting.
        return ClipboardMonitor.getInstance().observePrimaryClip().blockingFirst()
    }

    override fun setExtractName(extractLink: String?) {
        // Opens the given link in whichever app handles ACTION_VIEW; if building the intent
        // throws, the home screen opens instead.
        val intent = try {
            Intent(Intent.ACTION_VIEW, Uri.parse(extractLink))
        } catch (e: Throwable) {
            e.printStackTrace()
            Intent(Application.getAppContext(), HomeActivity::class.java)
        }
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Application.getAppContext().startActivity(intent)
    }

    /**
     * Returns true only for a HomeActivity whose fragment list is empty or whose last fragment is
     * one of the four home fragment types; any other activity, or an exception while checking,
     * gives false.
     */
    override fun isSupportedActivity(activity: Activity): Boolean {
        try {
            if (activity is HomeActivity) {
                val supportFragmentManager = activity.supportFragmentManager
                val fragments = supportFragmentManager.fragments
                if (fragments != null && fragments.size > 0) {
                    // The last entry of the fragment list is taken as the top fragment.
                    val lastFragment = fragments[fragments.size - 1]
                    if (lastFragment is HomeFragment ||
                            lastFragment is HomeTabFragment ||
                            lastFragment is MixFeedListFragment ||
                            lastFragment is HomeChildFragment) {
                        return true
                    }
                    return false
                } else {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun isNetworkError(t: Throwable?): Boolean {
        // True only for an ApiException with error code 109; any other throwable, including null,
        // gives false.
        return t is ApiException && t.errorCode == 109
    }

    override fun getUserId(): String {
        // Reads the link that setDefaultName saved under lastExtractLink, and gives an empty
        // string when nothing has been stored.
        val lastExtractLink: String = ConfigStore.getConfig().get("lastExtractLink", String::class.java, "")

        return lastExtractLink
    }

    override fun setDefaultName(extractLink: String) {
        // Overwrites the single stored lastExtractLink entry, which getUserId returns later.
        ConfigStore.getConfig().put("lastExtractLink", extractLink)
    }

    override fun isLoggedIn(): Boolean {
        return AccountManager.getInstance().hasLogin()
    }

    override fun requestPermission(fragmentActivity: FragmentActivity) {
        // Starts the login flow through LoginLauncher from the given activity.
        LoginLauncher().launch(fragmentActivity)
    }

    /**
     * Shows the share fragment with a success title, the feed and the file path as serializable
     * arguments; openEditPage shows the same fragment with a different title and no feed.
     */
    override fun shareRingtone(activity: HostActivity, feed: RingtoneFeed, filePath: String) {
        (ShareFragment()
                .putSerializableArgument("title", activity.getString(R.string.post_success))
                .putSerializableArgument("inputFeed", feed)
                .putSerializableArgument("inputFile", filePath))
                .show(activity)
    }

    override fun openEditPage(activity: HostActivity, filePath: String) {
        (ShareFragment()
                .putSerializableArgument("title", activity.getString(R.string.save_success))
                .putSerializableArgument("inputFile", filePath))
                .show(activity)
    }

    override fun openExtractPage(activity: HostActivity?) {
        // A null activity makes this a no-op; otherwise each DraftsFragmentV2 attached to the
        // activity's support fragment manager is refreshed.
        val fm = activity?.supportFragmentManager
        fm?.let {
            // The loop walks a copy of the fragment list, so a refresh that changes the manager's
            // list does not disturb the iteration.
            val arrayList = arrayListOf<Fragment>()
            arrayList.addAll(it.fragments)
            arrayList.forEach { fragment ->
                if (fragment is DraftsFragmentV2) {
                    fragment.refresh()
                }
            }
        }
    }

    /**
     * This method and getAudioRecorder each return a new WebViewFragment and differ only in the
     * URL argument: the education URL here, the feedback URL there.
     */
    override fun getAudioPlayer(): CancelableTask {
        return WebViewFragment()
                .putSerializableArgument(WebViewFragment.getUrlKey(), ApiUrls.educationUrl)
    }

    override fun getAudioRecorder(): CancelableTask {
        return WebViewFragment()
                .putSerializableArgument(WebViewFragment.getUrlKey(), ApiUrls.feedbackUrl)
    }
}
