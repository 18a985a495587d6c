/*
 * Base for every helper here: it turns each subclass's getDatabaseName into the real file name and
 * refuses to resolve one when no user is logged in.
 */
package com.kwai.imsdk.internal.database;

import com.kwai.chat.components.mydao.db.DatabaseHelper;
import com.kwai.chat.sdk.signal.KwaiSignalManager;

public abstract class UserDatabaseHelper extends DatabaseHelper {
   /**
    * When false, the bare database name is used and shared by all users.
    */
   public boolean userScoped = true;

   // When user scoped, the file name is prefixed with the logged-in user's id.
   @Override
   public final String getName() {
      if (this.userScoped) {
         String userId = KwaiSignalManager.getInstance().getClientUserInfo().getUserId();
         if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
            IllegalArgumentException e = new IllegalArgumentException("WTF! start access db but userId == 0!");
            throw e;
         } else {
            // With app info present and staging set, the id and name are joined by _staging_, so
            // user 42 and Kvt.db give 42_staging_Kvt.db instead of 42Kvt.db.
            if (KwaiSignalManager.getInstance().getClientAppInfo() != null && KwaiSignalManager.getInstance().getClientUserInfo().iStaging()) {
               userId = userId + "_staging_" + this.getDatabaseName();
            } else {
               userId = userId + this.getDatabaseName();
            }

            return userId;
         }
      } else {
         return this.getDatabaseName();
      }
   }

   public abstract String getDatabaseName();
}
