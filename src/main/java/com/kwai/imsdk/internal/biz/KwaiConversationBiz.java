/*
 * Static helpers store, look up and remove conversation rows through the ConversationDao
 * singleton, building SQL selections from target, targetType, categoryId, priority and
 * updatedTime. Most methods catch failures, log them with the class name and return null, false or
 * 0. getConversation instead rethrows as a MessageException with code 1001, and queryCount drops
 * errors without logging. Where values go straight into SQL text rather than as bound arguments,
 * appendSqlLiteral escapes them as quoted literals. getNormalConversationsBefore pages by update
 * time and hands off to getConversationsBetween when a full page shares one timestamp.
 */
package com.kwai.imsdk.internal.biz;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Pair;

import com.kwai.chat.log.Logger;
import com.kwai.chat.sdk.client.MessageException;
import com.kwai.imsdk.internal.dao.ConversationDao;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;
import com.kwai.imsdk.internal.util2.ImStatusUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KwaiConversationBiz {

    /**
     * Writes obj's content values onto the rows matching its targetType and target, and returns
     * true when that update touched at least one row; a null obj or a failed update gives false.
     */
    public static boolean hasConversation(KwaiConversationDataObj obj) {
        int cnt = 0;
        if (obj != null) {
            try {
                cnt = ConversationDao.getInstance().update(obj.toContentValues(),
                        "targetType =? AND target =? ",
                        new String[]{obj.getTargetType() + "", obj.getTarget()});
            } catch (Exception e) {
                Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
            } catch (Error e) {
                Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
            }
        }
        return cnt > 0;
    }

    public static void saveConversations(List<KwaiConversationDataObj> datas, boolean isReplace) {
        // datas must be non-null, since isEmpty is called before any check. toContentValues runs
        // outside the try, so its failures reach the caller, while insert failures are only
        // logged.
        if (!datas.isEmpty()) {
            int index = 0;
            ContentValues[] valuesList = new ContentValues[datas.size()];
            for (KwaiConversationDataObj data : datas) {
                valuesList[index++] = data.toContentValues();
            }

            try {
                // All rows go in one bulkInsert call with isReplace passed through unchanged.
                ConversationDao.getInstance().bulkInsert(valuesList, isReplace);
            } catch (Exception e) {
                Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
            } catch (Error e) {
                Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
            }
        }
    }

    public static boolean deleteConversations(List<Pair<Integer, String>> deletedConversations) {
        int cnt = 0;
        // The list must be non-null; an empty list skips the delete and returns false.
        if (!deletedConversations.isEmpty()) {
            try {
                // 35 characters per pair is only the starting capacity; the builder grows if the
                // clauses run longer.
                StringBuilder sb = new StringBuilder(35 * deletedConversations.size());
                final int total = deletedConversations.size();
                // Builds one OR-joined condition, e.g. pairs (1,"a") and (2,"b") give
                // (targetType=1 AND target='a') OR (targetType=2 AND target='b'); targetType is
                // appended as its plain number.
                for (int i = 0; i < total; i++) {
                    if (i > 0) {
                        sb.append(" OR ");
                    }
                    sb.append("(targetType=")
                            .append(deletedConversations.get(i).first).append(" AND target=");
                    appendSqlLiteral(sb, deletedConversations.get(i).second);
                    sb.append(")");
                }
                // The whole condition is sent as one delete with no bound arguments and the third
                // flag set to true.
                cnt += ConversationDao.getInstance().delete(sb.toString(), null, true);
            } catch (Throwable e) {
                Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
            }
        }

        return cnt > 0;
    }

    public static boolean hasAnyConversation() {
        int cnt = 0;
        try {
            // Issues a delete for every row whose _id is not 0 and returns true if any row was
            // removed.
            cnt = ConversationDao.getInstance().delete("_id!=0", null, true);
        } catch (Throwable e) {
            Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
        }
        return cnt > 0;
    }

    public static KwaiConversationDataObj getConversation(final String targetId, final int targetType) {
        try {
            // targetId + "" turns a null id into the text "null". Returns the first match, or null
            // when none match.
            List<KwaiConversationDataObj> list = ConversationDao.getInstance()
                    .query("target=? AND targetType=? ",
                            new String[]{targetId + "", targetType + ""}, null, null, null, null);
            if (list == null || list.size() <= 0) {
                return null;
            } else {
                return list.get(0);
            }
        } catch (Throwable e) {
            // Any failure, including a DAO exception, surfaces as MessageException code 1001
            // carrying the original message.
            throw new MessageException(1001, e.getMessage());
        }

    }

    public static Map<String, KwaiConversationDataObj> getConversationMap(List<String> targetIds) {
        Map<String, KwaiConversationDataObj> map = null;
        // targetIds must be non-null; an empty list returns null, while a non-empty one returns a
        // map that may stay empty.
        if (targetIds.size() > 0) {
            int maxSqliteIdNum = 100;
            map = new HashMap<>();
            // Rounds the batch count up: 250 ids give 250 / 100 = 2 with remainder 50, so 3
            // batches covering 0–99, 100–199 and 200–249.
            int size = targetIds.size() % maxSqliteIdNum == 0 ? (targetIds.size() / maxSqliteIdNum) : (targetIds.size() / maxSqliteIdNum + 1);
            for (int index = 0; index < size; ++index) {
                try {
                    StringBuilder prefixSb = new StringBuilder();
                    prefixSb.append("target in (");
                    int beginIndex = index * maxSqliteIdNum;
                    // endIndex is capped at the list size, so the last batch in that example ends
                    // at 250.
                    int endIndex = targetIds.size() >= beginIndex + maxSqliteIdNum ? beginIndex + maxSqliteIdNum : targetIds.size();
                    // An empty batch ends the loop.
                    if (beginIndex != endIndex) {
                        for (int begin = beginIndex; begin < endIndex; ++begin) {
                            appendSqlLiteral(prefixSb, targetIds.get(begin));
                            prefixSb.append(",");
                        }
                        // Removes the trailing comma left by the loop before closing the list,
                        // e.g. target in ('a','b' ).
                        prefixSb.deleteCharAt(prefixSb.length() - 1);
                        prefixSb.append(" )");

                        // The selection filters only by target, so rows with any targetType come
                        // back, each keyed separately by buildKey on target and targetType.
                        List<KwaiConversationDataObj> list = ConversationDao.getInstance().query(prefixSb.toString(), null, null,
                                null, null, null);
                        if (list != null && list.size() > 0) {
                            for (KwaiConversationDataObj dataObj : list) {
                                map.put(ImStatusUtils.buildKey(dataObj.getTarget(),
                                        dataObj.getTargetType()), dataObj);
                            }
                        }
                    } else {
                        break;
                    }
                } catch (Throwable e) {
                    // A failure in one batch logs and stops the loop; entries from earlier batches
                    // stay in the map.
                    Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
                    break;
                }
            }
        }
        return map;
    }

    // Appends a value as an escaped SQL string literal; null is written as the bare null keyword.
    private static void appendSqlLiteral(StringBuilder sb, String value) {
        if (value == null) {
            sb.append("null");
        } else {
            DatabaseUtils.appendEscapedSQLString(sb, value);
        }
    }

    /**
     * Fetches up to 10 priority-0 rows in the category updated at or before startLastTime, newest
     * first; returns null on failure.
     */
    public static final List<KwaiConversationDataObj> getNormalConversationsBefore(long startLastTime, int categoryId) {
        List<KwaiConversationDataObj> ret = null;
        String[] selectionArgs2;
        try {
            String selection = "categoryId=? AND priority=? AND updatedTime<=? ";
            selectionArgs2 = new String[3];
            selectionArgs2[0] = String.valueOf(categoryId);
            selectionArgs2[1] = String.valueOf(0);
            selectionArgs2[2] = String.valueOf(startLastTime);
            ret = ConversationDao.getInstance().query(selection, selectionArgs2, null, null,
                    "updatedTime DESC ", "10");
            if (ret != null && ret.size() > 1 && ret.size() == 10) {
                // With all ten rows at time T, the range passed is T+1 down to T-1, which
                // getConversationsBetween turns into updatedTime < T+1 AND updatedTime > T-1,
                // matching rows at exactly T for whole-number times, with no 10-row limit.
                if (ret.get(0).getUpdatedTime() == ret.get(ret.size() - 1).getUpdatedTime()) {
                    // The whole page shares one update time, so query by time range instead
                    ret = getConversationsBetween(ret.get(0).getUpdatedTime() + 1, ret.get(0).getUpdatedTime() - 1, categoryId);
                }
            }
        } catch (Throwable e) {
            Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
        }
        return ret;
    }

    /**
     * startLastTime is the exclusive upper bound and endLastTime the exclusive lower bound;
     * results are unlimited, newest first, and null on failure.
     */
    private static final List<KwaiConversationDataObj> getConversationsBetween(long startLastTime,
                                                                               long endLastTime, int categoryId) {
        List<KwaiConversationDataObj> ret = null;
        try {
            String selection = "categoryId=? AND priority=? AND updatedTime<?  AND updatedTime>? ";
            String[] selectionArgs2 = new String[4];
            selectionArgs2[0] = String.valueOf(categoryId);
            selectionArgs2[1] = String.valueOf(0);
            // index places the two bounds in slots 2 and 3, after the category and priority
            // arguments.
            int index = 0;
            selectionArgs2[(index++) + 2] = String.valueOf(startLastTime);
            selectionArgs2[index++ + 2] = String.valueOf(endLastTime);
            ret = ConversationDao.getInstance().query(selection, selectionArgs2, null, null,
                    "updatedTime DESC ", null);
        } catch (Throwable e) {
            Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
        }
        return ret;
    }

    /**
     * Returns rows at or above the given priority, highest priority first and then newest.
     */
    public static final List<KwaiConversationDataObj> getConversationsByPriority(int priority, int cateId, int maxCount) {
        List<KwaiConversationDataObj> ret = null;
        try {
            String selection = "categoryId=? AND priority>=? ";
            String[] selectionArgs2 = new String[2];
            selectionArgs2[0] = String.valueOf(cateId);
            selectionArgs2[1] = String.valueOf(priority);
            // A maxCount of zero or less falls back to a limit of 20 rows.
            int limit = maxCount > 0 ? maxCount : 20;
            ret = ConversationDao.getInstance().query(selection, selectionArgs2, null, null,
                    "priority DESC , updatedTime DESC ", String
                    .valueOf(limit));
        } catch (Throwable e) {
            Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
        }
        return ret;
    }

    public static final List<KwaiConversationDataObj> getNormalConversations(int categoryId) {
        List<KwaiConversationDataObj> ret = null;
        try {
            String selection = "categoryId=? AND priority=? ";
            String[] selectionArgs2 = new String[2];
            selectionArgs2[0] = String.valueOf(categoryId);
            selectionArgs2[1] = String.valueOf(0);
            // Integer.MAX_VALUE as the limit text returns every priority-0 row in the category,
            // newest first.
            ret = ConversationDao.getInstance().query(selection, selectionArgs2, null, null,
                    "updatedTime DESC ", String.valueOf(Integer.MAX_VALUE));
        } catch (Throwable e) {
            Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
        }
        return ret;
    }

    /**
     * Looks for a row with aggregateSession 1 whose jumpCategoryId equals categoryId.
     */
    public static final KwaiConversationDataObj getAggregateConversation(int categoryId) {
        List<KwaiConversationDataObj> list;
        try {
            String selection = "aggregateSession=? AND jumpCategoryId=? ";
            String[] selectionArgs2 = new String[2];
            selectionArgs2[0] = String.valueOf(1);
            selectionArgs2[1] = String.valueOf(categoryId);
            list = ConversationDao.getInstance().query(selection, selectionArgs2, null, null, null, "1");
        } catch (Throwable e) {
            Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
            list = null;
        }
        // With a limit of 1 the list holds at most one row, so the last element is that row; empty
        // or failed queries give null.
        return list == null || list.size() == 0 ? null : list.get(list.size() - 1);
    }

    /**
     * countSelection is run as raw SQL with no arguments and must put its count in the first
     * column; the result is 0 when no row comes back or anything fails, and errors are not logged.
     */
    public static final int queryCount(final String countSelection) {
        Cursor cursor = null;
        int ret = 0;
        try {
            // The read runs inside a transaction on the DAO's helper; the finally block closes the
            // cursor first and then ends the transaction whether or not the query succeeded.
            ConversationDao.getInstance().getDbHelper().beginTransaction();

            cursor = ConversationDao.getInstance().getDatabase().rawQuery(countSelection, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }

        } catch (Throwable e) {
        } finally {
            if (cursor != null)
                cursor.close();
            try {
                // Failures while ending the transaction are swallowed so the computed count is
                // still returned.
                ConversationDao.getInstance().getDbHelper().endTransaction();
            } catch (Throwable e) {
            }
        }
        return ret;
    }

    public static final KwaiConversationDataObj getLatestConversation() {
        List<KwaiConversationDataObj> list;
        try {
            // An empty selection applies no filter; rows come newest first by updatedTime, limited
            // to 2, and only the first is returned, or null on empty or failure.
            list = ConversationDao.getInstance().query("", null, null, null,
                    "updatedTime DESC ", "2");
        } catch (Throwable e) {
            Logger.error(KwaiConversationBiz.class.getSimpleName() + e);
            list = null;
        }

        return list == null || list.size() == 0 ? null : list.get(0);
    }
}
