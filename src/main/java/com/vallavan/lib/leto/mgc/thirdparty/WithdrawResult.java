/*
 * Holds the outcome of one withdrawal: amounts, coins spent, order and payment numbers, the payout
 * channel and account, and a status. It can be sent through a Parcel. The no-argument constructor
 * fills every field with a default so that no getter returns null. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.vallavan.lib.leto.mgc.thirdparty;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class WithdrawResult extends ThirdpartyResult implements Parcelable {
    private int _amount;
    private int _receivedAmount;
    private int _coin;                  // 提现使用的金币数量
    private String _symbol;
    private String _orderId;            // 提现的订单号
    /**
     * The default of 3 set by the no-argument constructor equals WITHDRAW_TO_BANK below.
     */
    private int _type;              // 提现渠道: 1 微信，2 支付宝，3 银行卡。默认 3
    private String _account;
    private String _realName;           // 账号的真实姓名
    private String _bankCode;
    private String _paymentNo;
    private int _status;

    /**
     * Starts every string as "" and every amount as 0, so a result that is only partly filled
     * still writes non-null strings to a Parcel. The channel defaults to 3 (bank) and the status
     * to 1.
     */
    public WithdrawResult() {
        _amount = 0;
        _receivedAmount = 0;
        _coin = 0;
        _symbol = "";
        _orderId = "";
        _type = 3;
        _account = "";
        _realName = "";
        _bankCode = "";
        _paymentNo = "";
        _status = 1;
    }

    /**
     * Reads eleven values: five ints and six strings. The order is amount, received amount, coin,
     * symbol, order id, type, account, real name, bank code, payment number, status. It must match
     * writeToParcel exactly, because a Parcel holds no field names. For example, swapping _coin
     * and _type here would restore a bank payout's type 3 as the coin count.
     */
    public WithdrawResult(Parcel in) {
        _amount = in.readInt();
        _receivedAmount = in.readInt();
        _coin = in.readInt();
        _symbol = in.readString();
        _orderId = in.readString();
        _type = in.readInt();
        _account = in.readString();
        _realName = in.readString();
        _bankCode = in.readString();
        _paymentNo = in.readString();
        _status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the Parcel constructor reads them. Add any new field to both
        // methods at the same position.
        dest.writeInt(_amount);
        dest.writeInt(_receivedAmount);
        dest.writeInt(_coin);
        dest.writeString(_symbol);
        dest.writeString(_orderId);
        dest.writeInt(_type);
        dest.writeString(_account);
        dest.writeString(_realName);
        dest.writeString(_bankCode);
        dest.writeString(_paymentNo);
        dest.writeInt(_status);
    }

    public static final Creator<WithdrawResult> CREATOR = new Creator<WithdrawResult>() {
        @Override
        public WithdrawResult createFromParcel(Parcel in) {
            return new WithdrawResult(in);
        }

        @Override
        public WithdrawResult[] newArray(int size) {
            return new WithdrawResult[size];
        }
    };

    public int getAmount() {
        return _amount;
    }

    public void setAmount(int amount) {
        _amount = amount;
    }

    public int getReceivedAmount() {
        return _receivedAmount;
    }

    public void setReceivedAmount(int receivedAmount) {
        _receivedAmount = receivedAmount;
    }

    public int getCoin() {
        return _coin;
    }

    public void setCoin(int coin) {
        _coin = coin;
    }

    public String getSymbol() {
        return _symbol;
    }

    public void setSymbol(String symbol) {
        _symbol = symbol;
    }

    public String getOrderId() {
        return _orderId;
    }

    public void setOrderId(String orderId) {
        _orderId = orderId;
    }

    public int getType() {
        return _type;
    }

    /**
     * Stores any int as given. Nothing here limits it to the three WITHDRAW_TO_* codes.
     */
    public void setType(int type) {
        _type = type;
    }

    public String getAccount() {
        return _account;
    }

    public void setAccount(String account) {
        _account = account;
    }

    public String getRealName() {
        return _realName;
    }

    public void setRealName(String realName) {
        _realName = realName;
    }

    public String getBankCode() {
        return _bankCode;
    }

    public void setBankCode(String bankCode) {
        _bankCode = bankCode;
    }

    public String getPaymentNo() {
        return _paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        _paymentNo = paymentNo;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        _status = status;
    }

    /**
     * Channel codes for _type: 1, 2 and 3, as the field's own comment lists them.
     */
    static public final int WITHDRAW_TO_WECHAT = 1;
    static public final int WITHDRAW_TO_ALIPAY = 2;
    static public final int WITHDRAW_TO_BANK = 3;
}
