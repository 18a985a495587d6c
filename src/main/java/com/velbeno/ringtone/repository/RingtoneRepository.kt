package com.velbeno.ringtone.repository

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.retrofit.response.ResponseMapper
import com.lsjwzh.dialog.OverlayFragment
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.BaseActivity
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.edit.service.RingtoneEditService
import com.velbeno.ringtone.entity.OnlineExtractModel
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.event.MakeSuccessFragment
import com.velbeno.ringtone.profile.DraftListFragment
import com.velbeno.ringtone.webview.WebViewFragment
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.ArrayList

class RingtoneRepository : RingtoneEditService {

    /**
     * Each call builds a new web view fragment on the education URL.
     */
    override fun getCache(): OverlayFragment = WebViewFragment()
        .putSerializableArg(WebViewFragment.urlArgumentKey(), ApiUrls.educationUrl) as OverlayFragment

    override fun extractRingtone(skinId: String, title: String, ringtoneFile: File, originSource: Int, originSongInfo: String): Observable<RingtoneFeed> {
        // The whole file is sent as one multipart part named "ringtone", keeping the file's own
        // name.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), ringtoneFile)
        val body = MultipartBody.Part.createFormData("ringtone", ringtoneFile.name, requestFile)
        // ResponseMapper unwraps the API response first, then SingleFeedMapper reduces it to the
        // feed.
        return ApiServices.apiService
            .uploadLocalRingtone(skinId, title, body, 0, originSource, 0, originSongInfo)
            .map(ResponseMapper())
            .map(SingleFeedMapper)
    }

    override fun getExtractModel(url: String): Observable<OnlineExtractModel> = ApiServices.apiService.getVideoInfo(url)
        .map(ResponseMapper())
        .map(HackVideoMapper)

    override fun getTitle(): Observable<String> {
        // Each clip emitted by the observer is passed through the URL extractor.
        return ClipboardHelper.getInstance().observePrimaryClip()
            .map(ClipboardHelper.getUrlExtractor())
    }

    override fun getSubtitle(): CharSequence {
        return ClipboardHelper.getInstance().text
    }

    override fun publishRingtone(activity: BaseActivity, feed: RingtoneFeed, filePath: String) {
        // Unlike saveRingtone, this also passes the published feed to the success screen.
        val fragment = MakeSuccessFragment()
            .putSerializableArg("title", activity.getString(R.string.post_success))
            .putSerializableArg("inputFeed", feed)
            .putSerializableArg("inputFile", filePath)
        // The cast throws if the activity is not a FragmentActivity.
        fragment.show(activity as FragmentActivity)
    }

    override fun saveRingtone(activity: BaseActivity, filePath: String) {
        val fragment = MakeSuccessFragment()
            .putSerializableArg("title", activity.getString(R.string.save_success))
            .putSerializableArg("inputFile", filePath)
        fragment.show(activity as FragmentActivity)
    }

    // Refreshes every draft list fragment shown by the activity.
    override fun setCallback(activity: BaseActivity?) {
        // A null activity leaves nothing to refresh.
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            // Iterating over a copy means changes to the manager's list during refreshData do not
            // affect this loop.
            val fragmentList = ArrayList<Fragment>().apply {
                addAll(fragmentManager.fragments)
            }
            fragmentList.forEach {
                if (it is DraftListFragment) {
                    it.refresh()
                }
            }
        }
    }
}
