/*
 * Static helpers read and write key-value records through the KeyValueDao singleton. Each method
 * wraps its DAO call in handlers for both Exception and Error, logs the failure with the class's
 * simple name, and returns a fallback instead of throwing: null for lookups, 0 for save counts and
 * false for the existence check. The list and existence queries always use type 3003, while getKvt
 * takes the type as an argument.
 */
package com.kwai.imsdk.internal.biz;

import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.dao.KeyValueDao;
import com.kwai.imsdk.internal.dataobj.KvtDataObj;

import java.util.ArrayList;
import java.util.List;

public final class KvtBiz {

    /**
     * Returns every row of type 3003 in whatever order the DAO gives; any failure returns null.
     */
    public static List<KvtDataObj> getKvtList() {
        try {
            List<KvtDataObj> list = KeyValueDao.getInstance().query("type =? ",
                    new String[]{"3003"}, null, null, null, null);
            return list;
        } catch (Exception e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        } catch (Error e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        }

        return null;
    }

    /**
     * Concatenating type with an empty string turns the int into its decimal text for the bound
     * argument, e.g. 3003 becomes "3003". Only the first matching row is returned, or null when
     * nothing matches or the query fails.
     */
    public static KvtDataObj getKvt(final int type, final String key) {
        KvtDataObj kvt = null;
        try {
            List<KvtDataObj> retList = KeyValueDao.getInstance().query("type =? AND key =? ",
                    new String[]{type + "", key}, null, null, null, null);

            if (retList != null && !retList.isEmpty()) {
                kvt = retList.get(0);
            }
        } catch (Exception e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        } catch (Error e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        }

        return kvt;
    }

    public static int saveKvts(List<KvtDataObj> datas) {
        int cnt = 0;
        try {
            // bulkSaveKvts already catches its own failures, so cnt stays 0 whenever the insert
            // fails.
            cnt = KvtBiz.bulkSaveKvts(datas);
        } catch (Exception e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        } catch (Error e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        }
        return cnt;
    }

    private static int bulkSaveKvts(List<KvtDataObj> datas) {
        int cnt = 0;
        try {
            // The second flag is false here, the same value saveKvt passes.
            cnt = KeyValueDao.getInstance().bulkInsertList(datas, false);
        } catch (Exception e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        } catch (Error e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        }
        return cnt;
    }

    /**
     * Wraps the single record in a one-element list to reuse the bulk insert; a null argument goes
     * in as a null element.
     */
    public static int saveKvt(KvtDataObj data) {
        int cnt = 0;
        try {
            List<KvtDataObj> list = new ArrayList<>();
            list.add(data);
            cnt = KeyValueDao.getInstance().bulkInsertList(list, false);
        } catch (Exception e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        } catch (Error e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        }
        return cnt;
    }

    public static boolean hasKvt(String key) {
        int cnt = 0;
        try {
            cnt = KeyValueDao.getInstance().count("type =? AND key =? ",
                    new String[]{"3003", key});
            // True only when at least one row of type 3003 has the given key; a failed count falls
            // through to false.
            return cnt > 0;
        } catch (Exception e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        } catch (Error e) {
            Logger.error(KvtBiz.class.getSimpleName() + e);
        }
        return false;
    }
}
