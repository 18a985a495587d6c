/*
 * Drives a two-step login page: the phone number and SMS code live in live data that the
 * presenters bind to, and pageFlow says which step is shown. sendVerifyCode requests an SMS code.
 * Each success switches pageFlow to the code step and starts a countdown that publishes the
 * remaining milliseconds. The login methods use either the phone code or a platform code or token.
 * Each one unwraps the server response, hands it to AccountManager reset through concatMap, then
 * chains getUserInfo, so subscribers receive a UserProfileResponse.
 */
package com.velbeno.ringtone.account.controlviews

import android.os.CountDownTimer
import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.common.utils.ResettableLiveData
import com.kwai.common.rx.utils.delayAfter
import com.kwai.common.rx.utils.delayUntil
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.LoginResponse
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.exception.AppException
import com.velbeno.ringtone.response.PlatformLoginResponse
import io.reactivex.Observable

class LoginViewModel : BaseViewModel() {

  enum class PageFlow {
    INPUT_PHONE_NUM, INPUT_VERIFY_CODE
  }

  companion object {
    /**
     * Lives in the companion, so every LoginViewModel instance shares this 60 000 ms duration; it
     * is both the timer length and the first value posted.
     */
    private var countDownMillis: Long = 60 * 1000L     // 验证码倒计时 60 秒
  }


  val pageFlow = BooleanLiveData(PageFlow.INPUT_PHONE_NUM)
  val phoneNum = ResettableLiveData<String>("")
  val verifyCode = ResettableLiveData<String>("")

  /**
   * 倒计时剩余毫秒数 (0 - 60000)
   */
  val countDownSeconds = ResettableLiveData(0L)

  /**
   * Holds at most one timer; it is replaced on each resend and cancelled in onCleared.
   */
  private var countDownTimer: CountDownTimer? = null

  private fun startCountDown() {
    // Posting the full duration first makes the counter read 60000 at once instead of waiting for
    // the first tick.
    countDownSeconds.postValue(countDownMillis)
    // Cancelling the previous timer keeps two timers from posting interleaved values after a
    // resend.
    countDownTimer?.cancel()
    // With a 1000 ms interval the posted value drops by roughly 1000 per tick, e.g. 60000, 59000,
    // and so on, and onFinish posts 0.
    countDownTimer = object : CountDownTimer(countDownMillis, 1000L) {
      override fun onFinish() {
        countDownSeconds.postValue(0)
      }

      override fun onTick(millisUntilFinished: Long) {
        countDownSeconds.postValue(millisUntilFinished)
      }
    }
    countDownTimer?.start()
  }

  override fun onCleared() {
    super.onCleared()
    // Stops the timer so it does not keep posting after the ViewModel is cleared.
    countDownTimer?.cancel()
  }


  fun sendVerifyCode(): Observable<ActionResponse> {
    // phoneNum is read with !! while the chain is built, so it must be non-null. The non-empty
    // check and the AppException for an empty number are handed to delayUntil together with the
    // sendSmsCode request. Each emitted response posts the code step and restarts the countdown.
    return delayUntil(Observable.just(phoneNum.value!!).map { it.isNotEmpty() },
        ApiServiceManager.idApiService
            .sendSmsCode(125, "+86", phoneNum.value!!)
            .map(ModelUnwrapper<ActionResponse>()),
        AppException(0, "手机号不能为空"))
        .doOnNext { pageFlow.postValue(PageFlow.INPUT_VERIFY_CODE); startCountDown() }
  }

  fun loginWithPhone(): Observable<UserProfileResponse> {
    // Same shape as sendVerifyCode, but the check is on verifyCode, and both phoneNum and
    // verifyCode must be non-null here. The unwrapped LoginResponse goes to AccountManager reset,
    // and getUserInfo is chained after it with delayAfter.
    return delayUntil(
        Observable.just(verifyCode.value!!).map { it.isNotEmpty() },
        ApiServiceManager.idApiService
            .loginWithMobileCode("+86", phoneNum.value!!, "ringtone.api", verifyCode.value!!)
            .map(ModelUnwrapper<LoginResponse>()),
        AppException(0, "验证码不能为空"))
        .concatMap { LoginResponse -> AccountManager.get().reset(LoginResponse) }
        .delayAfter(AccountManager.get().getUserInfo())
        .doOnNext { pageFlow.postValue(PageFlow.INPUT_VERIFY_CODE) }
  }

  fun loginWithKuaishou(code: String): Observable<UserProfileResponse> = ApiServiceManager.idApiService
      .loginWithSnsCode("ringtone.api", "ringtone_kuaishou", code)
      .map(ModelUnwrapper<PlatformLoginResponse>())
      .concatMap { loginResponse: PlatformLoginResponse -> AccountManager.get().reset(loginResponse) }
      .delayAfter(AccountManager.get().getUserInfo())
      .doOnNext { pageFlow.postValue(PageFlow.INPUT_VERIFY_CODE) }

  fun loginWithWechat(code: String): Observable<UserProfileResponse> = ApiServiceManager.idApiService
      .loginWithSnsCode("ringtone.api", "ringtone_wechat", code)
      .map(ModelUnwrapper<PlatformLoginResponse>())
      .concatMap { loginResponse: PlatformLoginResponse -> AccountManager.get().reset(loginResponse) }
      .delayAfter(AccountManager.get().getUserInfo())
      .doOnNext { pageFlow.postValue(PageFlow.INPUT_VERIFY_CODE) }

  /**
   * The Kuaishou and WeChat logins send an authorization code; QQ instead sends an access token,
   * to loginWithSnsAccessToken.
   */
  fun loginWithQq(accessToken: String): Observable<UserProfileResponse> = ApiServiceManager.idApiService
      .loginWithSnsAccessToken("ringtone.api", "ringtone_qq", accessToken)
      .map(ModelUnwrapper<PlatformLoginResponse>())
      .concatMap { loginResponse: PlatformLoginResponse -> AccountManager.get().reset(loginResponse) }
      .delayAfter(AccountManager.get().getUserInfo())
      .doOnNext { pageFlow.postValue(PageFlow.INPUT_VERIFY_CODE) }
}
