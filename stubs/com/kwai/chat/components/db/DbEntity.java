// Stand-in for the Kwai chat SDK's database row contract (com.kwai.chat.components.db.DbEntity, also
// reached as com.kwai.chat.base.db.DbEntity and com.kwai.chat.common.db.DbEntity): a row turns into
// ContentValues and takes new values from them. Implementers override one of the two update forms.
package com.kwai.chat.components.db;

import android.content.ContentValues;

public interface DbEntity {
    /** Marks a text field as not set (one value under the names the entities use). */
    String UNSET_STRING = "#unset#";
    String INVALID_STRING = UNSET_STRING;
    String DEFAULT_VALUE = UNSET_STRING;

    ContentValues toContentValues();

    default void fromContentValues(ContentValues values) {
        updateByContentValues(values);
    }

    default void updateByContentValues(ContentValues values) {
        fromContentValues(values);
    }
}
