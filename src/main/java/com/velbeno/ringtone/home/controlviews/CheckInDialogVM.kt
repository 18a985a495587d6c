/*
 * Loads the check-in data. On bind it requests the check-in list only for a logged-in user,
 * unwraps the response and posts its data into checkInData. Logged-out users trigger no request,
 * so checkInData never gets a value.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.MutableLiveData
import com.kwai.common.rx.utils.RxRequests
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.CheckInBean
import com.velbeno.ringtone.response.CheckInResponse

class CheckInDialogVM : BaseViewModel() {

    val checkInData = MutableLiveData<CheckInBean>()

    override fun onBind() {
        if (!AccountManager.instance().hasLogin()) {
            return
        }
        RxRequests.request(ApiServiceManager.apiService().getCheckInList().map(ModelUnwrapper<CheckInResponse>())) {
            checkInData.postValue(it.data)
        }
    }
}
