package com.solmetix.ringtone.callshow.common;

import java.util.regex.Pattern;

/** Mainland mobile numbers: 11 digits, 1 then 3-9. */
public final class PhoneNumberValidator {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
