// Stand-in for the Kwai chat SDK's user switch hook (com.kwai.chat.components.db.DbUserSwitch): a DAO
// whose tables belong to the signed-in user moves to the new user's database.
package com.kwai.chat.components.db;

import android.content.Context;

import com.kwai.chat.db.helper.AbstractDao2;

public interface DbUserSwitch {
    void migrate(AbstractDao2 request, Context context);
}
