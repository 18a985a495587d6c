/*
 * Static helpers over MonitorDatabase for saving, reading and clearing monitor records, plus an id
 * counter. Every method except countRecords catches and logs any Throwable, so callers get null, 0
 * or nothing instead of an exception.
 */
package com.kwai.chat.kwailink.monitor;

import com.kwai.chat.kwailink.log.KwaiLinkLogger;

import java.util.List;

final class LinkMonitorBiz {

    /**
     * lastId:最后的id. <br/>
     */
    private static long lastId = -1L;

    /**
     * loadMaxId: 初始化id. <br/>
     *
     * @return
     */
    private static synchronized long loadMaxId() {
        long maxLength = 0;
        // 获取当前数据库中的最大的ID
        try {
            // An empty table gives 1, so the first id handed out is 2; on failure 0 is returned
            // and nextId loads again on its next call.
            maxLength = Math.max(MonitorDatabase.getInstance().getMaxId(), 1);
        } catch (Throwable th) {
            KwaiLinkLogger.error("LinkMonitorBiz", th);
        }
        return maxLength;
    }

    /**
     * nextId:获取下一个Id. <br/>
     *
     * @return
     */
    public static synchronized long nextId() {
        // The stored maximum is read once; later ids count up in memory under the class lock, so
        // ids stay unique within the process.
        if (lastId <= 0) {
            lastId = loadMaxId();
        }
        return ++lastId;
    }

    /**
     * countRecords:获取列的索引. <br/>
     *
     * @param name
     */
    public static int countRecords(String name) {
        // Returns the helper's index for the column name; MonitorRecord uses it to read cursor
        // columns and does not catch failures here.
        return MonitorDatabase.getInstance().getDbHelper().getColumnIndex(name);
    }

    /**
     * queryRecords: 查询当前缓存的数据集合. <br/>
     *
     * @return
     */
    public static List<MonitorRecord> queryRecords() {
        List<MonitorRecord> records = null;
        // 获取当前缓存记录
        try {
            // The newest 500 rows by _id, excluding _id 0; null if the query threw.
            records = MonitorDatabase.getInstance().query("_id!=" + 0, null, null, null, "_id DESC ", String.valueOf(500));
        } catch (Throwable th) {
            KwaiLinkLogger.error("LinkMonitorBiz", th);
        }
        return records;
    }

    /**
     * cleanExpired:清理已上报的数据. <br/>
     */
    public static void cleanExpired() {
        try {
            MonitorDatabase.getInstance().deleteAll(false);
        } catch (Throwable th) {
            KwaiLinkLogger.error("LinkMonitorBiz", th);
        }
    }

    public static void saveRecord(MonitorRecord record) {
        try {
            MonitorDatabase.getInstance().insert(record, false);
        } catch (Throwable th) {
            KwaiLinkLogger.error("LinkMonitorBiz", th);
        }
    }
}
