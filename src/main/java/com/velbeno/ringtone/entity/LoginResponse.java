/*
 * Login result deserialized from JSON: a new-user flag, pass token, result code, session token,
 * security value and user id. All of them are private and are read only through getters.
 */
package com.velbeno.ringtone.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    private static final long serialVersionUID = 98982378392L;


    @SerializedName("isNewUser")
    private boolean isNewUser;

    @SerializedName("passToken")
    private String passToken;

    @SerializedName("result")
    private int result;

    /**
     * The JSON key here is "ringtone.api_st", not the field name.
     */
    @SerializedName("ringtone.api_st")
    private String sidSt;

    @SerializedName("ssecurity")
    private String ssecurity;

    @SerializedName("userId")
    private String userId;


    public boolean getIsNewUser() {
        return isNewUser;
    }

    public String getPassToken() {
        return passToken;
    }

    /**
     * Widens the stored int result to long for callers.
     */
    public long getResult() {
        return result;
    }

    public String getSidSt() {
        return sidSt;
    }

    public String getSsecurity() {
        return ssecurity;
    }

    public String getUserId() {
        return userId;
    }
}
