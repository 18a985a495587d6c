/*
 * Adds a free-form social profile map and an eUserId string to the login fields inherited from
 * LoginResponse.
 */
package com.velbeno.ringtone.response;

import com.velbeno.ringtone.entity.LoginResponse;

import java.util.Map;

public class PlatformLoginResponse extends LoginResponse {

    private static final long serialVersionUID = 6526464551509304185L;

    public Map<String, Object> snsProfile;
    public String eUserId;

}
