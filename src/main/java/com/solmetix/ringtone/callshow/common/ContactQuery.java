package com.solmetix.ringtone.callshow.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/** Looks a caller up in the contacts. */
public final class ContactQuery {

    /** Rows of PhoneLookup (display_name...) for the number; null when it can't be queried. */
    public static Cursor queryByPhone(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            return context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        } catch (Exception e) {
            return null;
        }
    }
}
