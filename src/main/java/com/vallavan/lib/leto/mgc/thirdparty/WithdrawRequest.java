/*
 * Wraps a third-party withdrawal request's user id, guid and token so it can be passed through a
 * Parcel. A finished WithdrawResult is handed to MGCApiUtil for reporting.
 */
package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.vallavan.lib.leto.mgc.util.MGCApiUtil;

@Keep
public class WithdrawRequest extends ThirdpartyRequest implements Parcelable {

    public WithdrawRequest(Context context) {
        super(context);
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them (user id, guid, token).
     * Reordering either side silently swaps the restored values.
     */
    public WithdrawRequest(Parcel in) {
        _userId = in.readString();
        _guid = in.readString();
        _token = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_userId);
        dest.writeString(_guid);
        dest.writeString(_token);
    }

    public static final Creator<WithdrawRequest> CREATOR = new Creator<WithdrawRequest>() {
        @Override
        public WithdrawRequest createFromParcel(Parcel in) {
            return new WithdrawRequest(in);
        }

        @Override
        public WithdrawRequest[] newArray(int size) {
            return new WithdrawRequest[size];
        }
    };

    /**
     * Passes the result straight to MGCApiUtil.reportThirdpartyWithdraw. This class neither checks
     * nor keeps it.
     */
    public void notifyWithdrawResult(Context context, WithdrawResult withdrawResult) {
        MGCApiUtil.reportThirdpartyWithdraw(context, withdrawResult);
    }
}
