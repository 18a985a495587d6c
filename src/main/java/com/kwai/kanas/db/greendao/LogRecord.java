/*
 * Holds one stored log entry as its content bytes, a record id and an upload-failure count and
 * time; any field may be null.
 */
package com.kwai.kanas.db.greendao;

public class LogRecord
{

    public byte content[];
    public Long firstUploadFailedTime;
    public Long recordId;
    public Integer uploadFailedCount;

    public LogRecord()
    {
    }

    /**
     * Arguments go to recordId, content, firstUploadFailedTime and uploadFailedCount in that
     * order, which is not the order the fields are declared in.
     */
    public LogRecord(Long long1, byte abyte0[], Long long2, Integer integer)
    {
        recordId = long1;
        content = abyte0;
        firstUploadFailedTime = long2;
        uploadFailedCount = integer;
    }
}
