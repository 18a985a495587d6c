/*
 * Contract for sending one log batch with its crid and log type, with failures reported as
 * IOException.
 */
package com.kwai.kanas.upload;

import com.kuaishou.proto.log.report.LogProto;

import java.io.IOException;

public interface Uploader
{

    public abstract void upload(LogProto.LogBatch batch, long crid, int logType)
        throws IOException;
}
