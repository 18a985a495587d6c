/*
 * Backs the profile-edit screen. It loads the current profile into LiveData, uploads a cropped
 * avatar file, saves the edited fields, and binds, unbinds or checks the Kuaishou link. Each
 * network method only builds an Observable, so nothing runs until the caller subscribes. Apart
 * from loadUserProfile, each one subscribes on the io scheduler and delivers on the main thread.
 * Their doOnNext steps update the LiveData fields and post a UserInfoChangedEvent on the bus.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.arch.lifecycle.MutableLiveData
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.kwai.app.common.utils.ResettableLiveData
import com.kwai.common.rx.utils.RxBusHolder
import com.kwai.common.rx.utils.RxDelay
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.gifshow.rxbus.event.UserInfoChangedEvent
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.multipart.MultipartUtils
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.response.BindKuaiShouResponse
import com.velbeno.ringtone.response.SnsInfoResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File

class UserInfoEditControlViewModel: BaseViewModel() {
    val profile = MutableLiveData<UserProfile>()
    /** The same profile under the name the edit views read. */
    val userProfile get() = profile
    /**
     * Starts false and is set true only after an avatar upload emits a response.
     */
    val avatarUploaded = ResettableLiveData<Boolean>(false)
    /**
     * Both files live in the app's external "avatar" directory, and init resets them each time a
     * ViewModel is built.
     */
    val cropFile = File(Application.getAppContext().getExternalFilesDir("avatar"), "/crop.jpeg")
    val cameraFile = File(Application.getAppContext().getExternalFilesDir("avatar"), "/camera.jpg")

    /**
     * nickName and bio are sent exactly as they stand when updateProfile is called; nothing in
     * this class fills them from the loaded profile.
     */
    val nickName = MutableLiveData<String>()
    val bio = MutableLiveData<String>()
    //性别
    var gender: Int? = 0
    /** The same choice under the name the sex row reads. */
    var sex: Int?
        get() = gender
        set(value) { gender = value }
    //生日
    var birthday: Long? = 0
    //地区
    var area: String? = ""

    val bindKuaishouId = MutableLiveData<String>()
    val bindKuaishouNickName = MutableLiveData<String>()
    /**
     * Only checkKuaishouBinding sets this, and only to true, so once true it stays true for the
     * ViewModel's life.
     */
    var kuaishouBound = false

    /**
     * Any I/O exception is printed and swallowed, so construction never fails because of the
     * avatar files.
     */
    init {
        try {
            if (cropFile.exists()) {
                cropFile.delete()
            }
            // The empty file created here makes uploadAvatar's exists() check pass from
            // construction on, even before a crop has been written.
            cropFile.createNewFile()
            if (cameraFile.exists()) {
                cameraFile.delete()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * concatMap swaps each response for its embedded profile, which is then stored in profile on
     * the main thread.
     */
    public fun loadUserProfile(): Observable<UserProfile> {
        return AccountManager.INSTANCE.getUserInfo()
                .concatMap(UserProfileMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Assigning LiveData.value needs the main thread, which is why observeOn comes
                    // before this step.
                    profile.value = it
                }
    }

    public fun uploadAvatar(): Observable<ActionResponse> {
        if (cropFile != null && cropFile.exists()) {
            return ApiServiceManager.getApiService()
                    .uploadAvatar(MultipartUtils.createFilePart("file", cropFile))
                    .map(ModelUnwrapper())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext({
                        // Evicting the file's URI makes Fresco decode the new crop instead of
                        // serving a cached image for the same path.
                        Fresco.getImagePipeline().evictFromCache(Uri.fromFile(cropFile))
                        avatarUploaded.value = true
                        RxBusHolder.post(UserInfoChangedEvent())
                    })
        }else{
            // When the crop file is missing, the returned Observable fails at subscribe time with
            // a RuntimeException instead of sending a request.
            return Observable.create(object : ObservableOnSubscribe<ActionResponse> {
                override fun subscribe(emmiter: ObservableEmitter<ActionResponse>) {
                    emmiter.tryOnError(RuntimeException("avatarFile not exist"))
                }
            })
        }
    }

    public fun updateProfile(): Observable<UserProfileResponse> {
        // A null gender or birthday would be sent as the text "null", so each is reset to 0 and
        // sent as "0".
        if (gender == null)
            gender = 0
        if (birthday == null)
            birthday = 0
        return ApiServiceManager.getApiService()
                .updateUserProfile(nickName.value, gender.toString(), bio.value, birthday.toString(), area)
                .map(ModelUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ProfileChangedPoster)
    }

    public fun bindKuaishou(code: String): Observable<BindKuaiShouResponse> {
        // The auth code goes to the ID service with fixed app and SNS names. The app-side bind
        // request is handed to RxDelay.delay with it, and the result is cast back to the bind
        // response type.
        return RxDelay.delay(ApiServiceManager.getIdApiService().bindSnsCode("ringtone.api", "ringtone_kuaishou", code), requestBindKuaishou())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) as Observable<BindKuaiShouResponse>
    }

    private fun requestBindKuaishou(): Observable<BindKuaiShouResponse> {
        return ApiServiceManager.getApiService().bindLinkedAccount()
                .map(ModelUnwrapper())
                .onErrorResumeNext(Observable.just(BindKuaiShouResponse()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext({
                    bindKuaishouId.value = it.bindKuaishouId
                    bindKuaishouNickName.value = it.bindKuaishouNickName
                    RxBusHolder.post(UserInfoChangedEvent())
                })
    }

    public fun unbindKuaishou(): Observable<ActionResponse> {
        return RxDelay.delay(ApiServiceManager.getIdApiService().unbindSns("ringtone.api", "KUAI_SHOU"), requestUnbindKuaishou())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) as Observable<ActionResponse>
    }

    private fun requestUnbindKuaishou(): Observable<ActionResponse> {
        return ApiServiceManager.getApiService().unbindLinkedAccount()
                .map(ModelUnwrapper())
                .onErrorResumeNext(Observable.just(ActionResponse()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext({
                    bindKuaishouId.value = null
                    bindKuaishouNickName.value = null
                    RxBusHolder.post(UserInfoChangedEvent())
                })
    }

    /**
     * Emits whether "KUAI_SHOU" is among the bound SNS names. For example, ["KUAI_SHOU"] gives
     * true and sets kuaishouBound, ["KUAI_SHOU","X"] gives true and leaves kuaishouBound alone,
     * and a null or empty list gives false.
     */
    public fun checkKuaishouBinding(): Observable<Boolean> {
        return ApiServiceManager.getIdApiService().getSnsInfo("ringtone.api")
                .map(ModelUnwrapper())
                .map(Function<SnsInfoResponse, Boolean> {
                    var bindKuaishou = false
                    if (it.bindSnsName != null && it.bindSnsName.size > 0) {
                        if (it.bindSnsName.size == 1 && it.bindSnsName.contains("KUAI_SHOU")) {
                            kuaishouBound = true
                        }
                        bindKuaishou = it.bindSnsName.contains("KUAI_SHOU")
                    }
                    return@Function bindKuaishou
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Brings the local link state in line with the wanted state. Wanting a link with no stored id
     * triggers a bind, and not wanting one while an id is stored triggers an unbind; any other
     * case does nothing.
     */
    fun updateKuaishouBinding(rebindKuaishou: Boolean) {
        if (rebindKuaishou && (bindKuaishouId.value == null || bindKuaishouId.value!!.length == 0)) {
            RxDelay.subscribeSafely(requestBindKuaishou())
        }
        if (!rebindKuaishou && (bindKuaishouId.value != null && bindKuaishouId.value!!.length != 0)) {
            RxDelay.subscribeSafely(requestUnbindKuaishou())
        }
    }

    /**
     * Ignores the response body and only tells other listeners that the profile changed.
     */
    private object ProfileChangedPoster : Consumer<UserProfileResponse> {

        override fun accept(userProfileResponse: UserProfileResponse) {
            postProfileChangedEvent(userProfileResponse)
        }

        private fun postProfileChangedEvent(userProfileResponse: UserProfileResponse) {
            RxBusHolder.post(UserInfoChangedEvent())
        }
    }

    /**
     * Wraps the response's profile in a one-item Observable for concatMap; under RxJava 2, a null
     * profile makes Observable.just throw a NullPointerException.
     */
    private object UserProfileMapper : Function<UserProfileResponse, Observable<UserProfile>> {

        override fun apply(userProfileResponse: UserProfileResponse): Observable<UserProfile> {
            return toUserProfile(userProfileResponse)
        }

        private fun toUserProfile(userProfileResponse: UserProfileResponse): Observable<UserProfile> {
            return Observable.just(userProfileResponse.userProfile)
        }
    }
}
