/*
 * Converts a list of group records to content values and inserts them in one bulk call through the
 * GroupDao singleton, with the replace flag set to false; insert failures are logged and
 * swallowed.
 */
package com.kwai.imsdk.internal.biz;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.dao.GroupDao;
import com.kwai.imsdk.internal.data.KwaiGroupInfo;

import java.util.List;

public final class KwaiGroupBiz {

    public static void saveGroups(@NonNull List<KwaiGroupInfo> datas) {
        // An empty list does nothing. toContentValues runs outside the try, so conversion errors
        // reach the caller.
        if (!datas.isEmpty()) {
            int index = 0;
            ContentValues[] valuesList = new ContentValues[datas.size()];
            for (KwaiGroupInfo data : datas) {
                valuesList[index++] = data.toContentValues();
            }

            try {
                GroupDao.getInstance().bulkInsert(valuesList, false);
            } catch (Exception e) {
                Logger.error(KwaiGroupBiz.class.getSimpleName() + e);
            } catch (Error e) {
                Logger.error(KwaiGroupBiz.class.getSimpleName() + e);
            }
        }
    }

}
