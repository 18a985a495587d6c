package com.solmetix.ringtone.callshow.util;

import android.content.Context;
import android.database.Cursor;

import com.solmetix.ringtone.callshow.common.ContactQuery;

/** The contact name of a caller. */
public final class ContactNameUtil {

    /** The first matching contact's display name, or null. */
    public static String getContactName(Context context, String phoneNumber) {
        Cursor cursor = ContactQuery.queryByPhone(context, phoneNumber);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("display_name")) : null;
        } finally {
            cursor.close();
        }
    }
}
