/*
 * Entry point for monitor events: configure stores identity and version settings on one shared
 * LinkMonitor, and report queues a task on that monitor's worker thread. Each task saves the event
 * as a MonitorRecord. When at least 300000 ms have passed since the last accepted upload, the task
 * reads up to 500 stored records, sends them as one JSON message and then calls
 * LinkMonitorBiz.cleanExpired. Reporting stays off until configure sets a positive userId; disable
 * sets it back to 0, and flush calls the cleanup without sending.
 */
package com.kwai.chat.kwailink.monitor;

import android.os.SystemClock;

import com.kwai.chat.base.thread.worker.WorkerTask;
import com.kwai.chat.kwailink.log.KwaiLinkLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonitorReporter {

    /**
     * monitor:监控上报对象 . <br/>
     */
    private static final LinkMonitor monitor = new LinkMonitor();

    /**
     * configure:(保存版本信息). <br/>
     *
     * @param appId           应用id
     * @param channel         渠道号
     * @param imei            设备号Imei
     * @param phoneModel      手机型号
     * @param userId          用户id
     * @param appVersion      应用Appversion
     * @param systemVersion   操作系统类型
     * @param linkVersion     LinkSdk版本号
     * @param monitorReportUR 上传地址URL
     */
    public static void configure(int appId, String channel, String imei, String phoneModel,
                                 long userId, String appVersion, String systemVersion, String linkVersion, String monitorReportUR) {
        monitor.appId = appId;
        monitor.channel = channel;
        monitor.imei = imei;
        monitor.phoneModel = phoneModel;
        // A userId of 0 or less set here keeps report from queuing anything.
        monitor.userId = userId;
        monitor.appVersion = appVersion;
        monitor.systemVersion = systemVersion;
        monitor.linkVersion = linkVersion;
        monitor.reportUrl = monitorReportUR;
    }

    /**
     * disable:(停止监控上报). <br/>
     */
    public static void disable() {
        // Zeroing userId stops new events from being queued; tasks already queued still run, and
        // saved records are not touched.
        monitor.userId = 0;
    }

    /**
     * flush:(清除已缓存的监控数据). <br/>
     */
    public static void flush() {
        LinkMonitorBiz.cleanExpired();
    }

    /**
     * report:(保存一条监控数据,并按时间间隔上报). <br/>
     *
     * @param clientIp
     * @param serverIp
     * @param serverPort
     * @param command
     * @param errorCode
     * @param cost
     * @param seqId
     * @param apnType
     * @param apnName
     */
    public static void report(final String clientIp, final String serverIp, final int serverPort, final String command, final int errorCode, final int cost, final long seqId, final int apnType, final String apnName) {
        // Checked on the caller's thread; the task reads userId again when it runs, so a disable
        // in between stores the record with userId 0.
        if (monitor.userId <= 0) {
            return;
        }

        final LinkMonitor linkMonitor = monitor;
        linkMonitor.worker.post(new WorkerTask() {
            //上报频率5分钟
            private final int reportInterval = 300000;

            @Override
            public void execute() {
                // Takes the next id from LinkMonitorBiz, so the record carries an explicit _id.
                MonitorRecord record = new MonitorRecord();
                record.setUserId(linkMonitor.userId);
                record.setAppVersion(linkMonitor.appVersion);
                record.setSysVersion(linkMonitor.systemVersion);
                record.setLinkVersion(linkMonitor.linkVersion);
                record.setClientIp(clientIp);
                record.setServerIp(serverIp);
                record.setServerPort(serverPort);
                record.setCommand(command);
                record.setErrorCode(errorCode);
                record.setCost(cost);
                record.setSeqId(seqId);
                record.setApnType(apnType);
                record.setApnName(apnName);
                // Wall-clock time marks the event, while the upload interval below uses
                // elapsedRealtime, which ignores clock changes.
                record.setTimeStamp(System.currentTimeMillis());

                // 插入这一条数据
                LinkMonitorBiz.saveRecord(record);

                List<MonitorRecord> recordList = null;
                // For example, with lastReportTime at 1,000,000 ms an event at 1,250,000 is only
                // stored, and one at 1,300,000 triggers an upload of up to 500 stored rows.
                if (SystemClock.elapsedRealtime() - linkMonitor.lastReportTime >= reportInterval) {
                    // 需要开始一次真正的上报
                    recordList = LinkMonitorBiz.queryRecords();
                    try {

                        // 上报状态缓存信息
                        boolean ok = false;
                        JSONObject msg = new JSONObject();
                        msg.put("imei", linkMonitor.imei);
                        msg.put("appId", linkMonitor.appId);
                        msg.put("clientType", 2); //Android
                        msg.put("channel", linkMonitor.channel);
                        msg.put("phoneModel", linkMonitor.phoneModel);

                        JSONArray infoList = new JSONArray();
                        // If the query failed the list is null and an empty monitorInfos array is
                        // still sent.
                        if (recordList != null) {
                            for (MonitorRecord monitorRecord : recordList) {
                                JSONObject tmp = new JSONObject();
                                // JSON keys differ from column names: systemVersion, uid,
                                // kwaiLinkVersion, cmd and clientTimestamp; extend is not sent.
                                tmp.put("appVersion", monitorRecord.getAppVersion());
                                tmp.put("systemVersion", monitorRecord.getSysVersion());
                                tmp.put("uid", monitorRecord.getUserId());
                                tmp.put("kwaiLinkVersion", monitorRecord.getLinkVersion());
                                tmp.put("clientIp", monitorRecord.getClientIp());
                                tmp.put("serverIp", monitorRecord.getServerIp());
                                tmp.put("serverPort", monitorRecord.getServerPort());
                                tmp.put("cmd", monitorRecord.getCommand());
                                tmp.put("errorCode", monitorRecord.getErrorCode());
                                tmp.put("cost", monitorRecord.getCost());
                                tmp.put("seqId", monitorRecord.getSeqId());
                                tmp.put("apnType", monitorRecord.getApnType());
                                tmp.put("apnName", monitorRecord.getApnName());
                                tmp.put("clientTimestamp", monitorRecord.getTimeStamp());
                                infoList.put(tmp);
                            }
                        }
                        msg.put("monitorInfos", infoList);
                        ok = linkMonitor.sendReport(msg.toString());
                        if (ok) {
                            // Only an accepted upload moves lastReportTime, so after a failure the
                            // next event tries again.
                            linkMonitor.lastReportTime = SystemClock.elapsedRealtime();
                        }
                        // 已保存的数据需要进行清除
                        if (recordList != null && !recordList.isEmpty()) {
                            // The cleanup runs after any non-empty read, whether or not the upload
                            // was accepted.
                            LinkMonitorBiz.cleanExpired();
                        }
                    } catch (JSONException e) {
                        KwaiLinkLogger.warn("LinkMonitor", e.toString());
                        // A JSON error after records were read also calls the cleanup.
                        if (recordList != null && !recordList.isEmpty()) {
                            LinkMonitorBiz.cleanExpired();
                        }
                    } catch (Throwable e) {
                        // Any other failure skips the cleanup.
                        KwaiLinkLogger.warn("LinkMonitor", e.toString());
                    }
                }

            }

        });
    }
}
