/*
 * Login response extended with an extra user id string and a key-value profile map as public
 * fields; the fixed serialVersionUID keeps serialized forms compatible.
 */
package com.velbeno.ringtone.account.login.response;

import com.velbeno.ringtone.entity.LoginResponse;

import java.util.Map;

public class PlatformLoginResponse extends LoginResponse {

    private static final long serialVersionUID = 6526464551509304185L;

    public String eUserId;

    public Map<String, Object> snsProfile;
}
