package com.solmetix.ringtone.callshow.util;

import com.solmetix.ringtone.callshow.common.PhoneNumberValidator;

/** Shows mobile numbers as 3-4-4 groups ("+86" dropped); other numbers stay as they are. */
public final class PhoneFormatter {

    public static String format(String number) {
        if (number == null) {
            return null;
        }
        String local = number.length() == 14 && number.startsWith("+861") ? number.substring(3) : number;
        if (!PhoneNumberValidator.isMobileNumber(local)) {
            return number;
        }
        return local.substring(0, 3) + "-" + local.substring(3, 7) + "-" + local.substring(7, 11);
    }
}
