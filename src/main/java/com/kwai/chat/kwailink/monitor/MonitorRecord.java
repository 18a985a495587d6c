/*
 * One monitor event as stored in the monitor_data table, convertible to and from ContentValues and
 * readable from a Cursor row. Every field starts at a sentinel, -2147389650 for numbers and
 * INVALID_STRING for text. toContentValues writes only fields that differ from it, so unset
 * columns take the table defaults. The no-argument constructor draws a fresh id from
 * LinkMonitorBiz.nextId; the ContentValues constructor copies only the keys present, and the
 * Cursor constructor reads every column. Equality and hash depend on id alone.
 */
package com.kwai.chat.kwailink.monitor;

import android.content.ContentValues;
import android.database.Cursor;

import com.kwai.chat.components.db.DbEntity;

final class MonitorRecord implements DbEntity {

    /**
     * Maps to the _id column; the ContentValues constructor leaves it at the sentinel unless _id
     * is given, and such a record then converts without an _id.
     */
    protected long id = -2147389650L;

    /**
     * The numeric sentinel -2147389650 lies above Integer.MIN_VALUE (-2147483648), so it fits the
     * int fields as well; a real value equal to it would be dropped by toContentValues like an
     * unset one.
     */
    protected long userId = -2147389650L;

    /**
     * Text fields are compared with INVALID_STRING by reference, so only that exact object counts
     * as unset; any other string, even one with equal content, is written.
     */
    protected String appVersion = INVALID_STRING;

    protected String sysVersion = INVALID_STRING;

    protected String linkVersion = INVALID_STRING;

    protected String clientIp = INVALID_STRING;

    protected String serverIp = INVALID_STRING;

    /**
     * DomainManager's DNS reports pass 0 here.
     */
    protected int serverPort = -2147389650;

    protected String command = INVALID_STRING;

    protected int errorCode = -2147389650;

    /**
     * Milliseconds supplied by the caller, already cut to int.
     */
    protected int cost = -2147389650;

    /**
     * DomainManager's DNS reports pass 0 here.
     */
    protected long seqId = -2147389650L;

    protected int apnType = -2147389650;

    protected String apnName = INVALID_STRING;

    /**
     * Wall-clock milliseconds set by MonitorReporter when its worker task runs, not when report is
     * called.
     */
    protected long timeStamp = -2147389650L;

    /**
     * No accessor is defined for this field, so records built through the setters keep it at the
     * sentinel and leave the column unset.
     */
    protected String extend = INVALID_STRING;

    public MonitorRecord(ContentValues values) {
        // Keys that are missing keep their sentinel, so a partial ContentValues yields a partial
        // record.
        updateByContentValues(values);
    }

    public MonitorRecord(Cursor cursor) {
        // Column indexes come from the database helper through LinkMonitorBiz.countRecords, not
        // from this cursor, so the cursor's columns must line up with the helper's order, as in a
        // query of all columns.
        id = cursor.getLong(LinkMonitorBiz.countRecords("_id"));
        userId = cursor.getLong(LinkMonitorBiz.countRecords("userId"));
        appVersion = cursor.getString(LinkMonitorBiz.countRecords("appVersion"));
        sysVersion = cursor.getString(LinkMonitorBiz.countRecords("sysVersion"));
        linkVersion = cursor.getString(LinkMonitorBiz.countRecords("linkVersion"));
        clientIp = cursor.getString(LinkMonitorBiz.countRecords("clientIp"));
        serverIp = cursor.getString(LinkMonitorBiz.countRecords("serverIp"));
        serverPort = cursor.getInt(LinkMonitorBiz.countRecords("serverPort"));
        command = cursor.getString(LinkMonitorBiz.countRecords("command"));
        errorCode = cursor.getInt(LinkMonitorBiz.countRecords("errorCode"));
        cost = cursor.getInt(LinkMonitorBiz.countRecords("cost"));
        seqId = cursor.getLong(LinkMonitorBiz.countRecords("seqId"));
        apnType = cursor.getInt(LinkMonitorBiz.countRecords("apnType"));
        apnName = cursor.getString(LinkMonitorBiz.countRecords("apnName"));
        timeStamp = cursor.getLong(LinkMonitorBiz.countRecords("timeStamp"));
        extend = cursor.getString(LinkMonitorBiz.countRecords("extend"));
    }

    public MonitorRecord() {
        // Each new record takes the next id from the shared counter, which continues above the
        // largest id already stored.
        id = LinkMonitorBiz.nextId();
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // For example, a record with only id 7 and errorCode 10000 set yields two entries, _id and
        // errorCode, and the table defaults fill the rest.
        if (id != -2147389650L) {
            values.put("_id", id);
        }
        if (userId != -2147389650L) {
            values.put("userId", userId);
        }
        if (appVersion != INVALID_STRING) {
            values.put("appVersion", appVersion);
        }
        if (sysVersion != INVALID_STRING) {
            values.put("sysVersion", sysVersion);
        }
        if (linkVersion != INVALID_STRING) {
            values.put("linkVersion", linkVersion);
        }
        if (clientIp != INVALID_STRING) {
            values.put("clientIp", clientIp);
        }
        if (serverIp != INVALID_STRING) {
            values.put("serverIp", serverIp);
        }
        if (serverPort != -2147389650) {
            values.put("serverPort", serverPort);
        }
        if (command != INVALID_STRING) {
            values.put("command", command);
        }
        if (errorCode != -2147389650) {
            values.put("errorCode", errorCode);
        }
        if (cost != -2147389650) {
            values.put("cost", cost);
        }
        if (seqId != -2147389650L) {
            values.put("seqId", seqId);
        }
        if (apnType != -2147389650) {
            values.put("apnType", apnType);
        }
        if (apnName != INVALID_STRING) {
            values.put("apnName", apnName);
        }
        if (timeStamp != -2147389650L) {
            values.put("timeStamp", timeStamp);
        }
        if (extend != INVALID_STRING) {
            values.put("extend", extend);
        }
        return values;
    }

    @Override
    public final void updateByContentValues(ContentValues value) {
        if (value != null) {
            if (value.containsKey("_id")) {
                // A key present with a null value makes getAsLong or getAsInteger return null, and
                // unboxing that into the primitive field throws NullPointerException.
                id = value.getAsLong("_id");
            }
            if (value.containsKey("userId")) {
                userId = value.getAsLong("userId");
            }
            if (value.containsKey("appVersion")) {
                appVersion = value.getAsString("appVersion");
            }
            if (value.containsKey("sysVersion")) {
                sysVersion = value.getAsString("sysVersion");
            }
            if (value.containsKey("linkVersion")) {
                linkVersion = value.getAsString("linkVersion");
            }
            if (value.containsKey("clientIp")) {
                clientIp = value.getAsString("clientIp");
            }
            if (value.containsKey("serverIp")) {
                serverIp = value.getAsString("serverIp");
            }
            if (value.containsKey("serverPort")) {
                serverPort = value.getAsInteger("serverPort");
            }
            if (value.containsKey("command")) {
                command = value.getAsString("command");
            }
            if (value.containsKey("errorCode")) {
                errorCode = value.getAsInteger("errorCode");
            }
            if (value.containsKey("cost")) {
                cost = value.getAsInteger("cost");
            }
            if (value.containsKey("seqId")) {
                seqId = value.getAsLong("seqId");
            }
            if (value.containsKey("apnType")) {
                apnType = value.getAsInteger("apnType");
            }
            if (value.containsKey("apnName")) {
                apnName = value.getAsString("apnName");
            }

            if (value.containsKey("timeStamp")) {
                timeStamp = value.getAsLong("timeStamp");
            }

            if (value.containsKey("extend")) {
                extend = value.getAsString("extend");
            }

        }
    }

    /**
     * getUserId:(获得用户id). <br/>
     *
     * @return the userId
     */
    public long getUserId() {
        // Getters return the raw field, so an unset value comes back as its sentinel;
        // MonitorReporter copies these values straight into the upload JSON.
        return userId;
    }

    /**
     * setUserId:(设置用户id). <br/>
     *
     * @param userId the userId to set
     */
    public void setUserId(long userId) {
        // Setters store the value as given; passing the sentinel itself marks the field unset
        // again for toContentValues.
        this.userId = userId;
    }

    /**
     * getAppVersion:(获得APP版本信息). <br/>
     *
     * @return the appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * setAppVersion:(设置应用版本信息). <br/>
     *
     * @param appVersion the appVersion to set
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * getSysVersion:(获得操作系统版本). <br/>
     *
     * @return the sysVersion
     */
    public String getSysVersion() {
        return sysVersion;
    }

    /**
     * setSysVersion:(设置操作系统版本). <br/>
     *
     * @param sysVersion the sysVersion to set
     */
    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    /**
     * getLinkVersion:(获得KwaiLink版本). <br/>
     *
     * @return the linkVersion
     */
    public String getLinkVersion() {
        return linkVersion;
    }

    /**
     * setLinkVersion:(设置KwaiLink版本). <br/>
     *
     * @param linkVersion the linkVersion to set
     */
    public void setLinkVersion(String linkVersion) {
        this.linkVersion = linkVersion;
    }

    /**
     * getClientIp:(客户端ip地址). <br/>
     *
     * @return the clientIp
     */
    public String getClientIp() {
        return clientIp;
    }

    /**
     * setClientIp:(设置客户端ip地址). <br/>
     *
     * @param clientIp the clientIp to set
     */
    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * getServerIp:(获得服务端ip地址). <br/>
     *
     * @return the serverIp
     */
    public String getServerIp() {
        return serverIp;
    }

    /**
     * setServerIp:(设置服务端ip地址). <br/>
     *
     * @param serverIp the serverIp to set
     */
    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * getServerPort:(获得服务端端口号). <br/>
     *
     * @return the serverPort
     */
    public int getServerPort() {
        return serverPort;
    }

    /**
     * setServerPort:(设置服务端端口号). <br/>
     *
     * @param serverPort the serverPort to set
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * getCommand:(获得命令字). <br/>
     *
     * @return the command
     */
    public String getCommand() {
        return command;
    }

    /**
     * setCommand:(设置命令字). <br/>
     *
     * @param command the command to set
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * getErrorCode:(获得错误码). <br/>
     *
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * setErrorCode:(设置错误码). <br/>
     *
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * getCost:(获得命令字耗费的时间). <br/>
     *
     * @return the cost
     */
    public int getCost() {
        return cost;
    }

    /**
     * setCost:(设置命令字耗费的时间). <br/>
     *
     * @param cost the cost to set
     */
    public void setCost(int cost) {
        this.cost = cost;
    }

    /**
     * getSeqId:(获得命令字Id). <br/>
     *
     * @return the seqId
     */
    public long getSeqId() {
        return seqId;
    }

    /**
     * setSeqId:(设置命令字Id). <br/>
     *
     * @param seqId the seqId to set
     */
    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    /**
     * getApnType:(获得网络类型). <br/>
     *
     * @return the apnType
     */
    public int getApnType() {
        return apnType;
    }

    /**
     * setApnType:(设置网络类型). <br/>
     *
     * @param apnType the apnType to set
     */
    public void setApnType(int apnType) {
        this.apnType = apnType;
    }

    /**
     * getApnName:(获得网络名称). <br/>
     *
     * @return the apnName
     */
    public String getApnName() {
        return apnName;
    }

    /**
     * setApnName:(设置网络名称). <br/>
     *
     * @param apnName the apnName to set
     */
    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    /**
     * getTimeStamp:(获得时间戳). <br/>
     *
     * @return the timeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * setTimeStamp:(设置时间戳). <br/>
     *
     * @param timeStamp the timeStamp to set
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two records are equal when they are of the same class and have the same id; every other
        // field is ignored.
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        MonitorRecord other = (MonitorRecord) obj;
        if (id != other.id) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = 17;
        // Folds the 64-bit id into the hash; for id 5 the result is 31 * 17 + 5 = 532.
        result = 31 * result + (int) (id ^ id >>> 32);
        return result;
    }
}
