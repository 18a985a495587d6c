/*
 * Applies a session sync response. It parses a SessionSyncResponse from the packet bytes and
 * groups its sessions by target type. On a full sync it clears stored sync info and all session
 * rows before passing each group to MessageManager. It then saves the sync offset and last sync
 * time. Both the empty-data path and the parse path end by calling notifyComplete, which marks
 * syncing finished and reports to the session listener. Call setManualSync before execute so the
 * listener gets the right flag.
 */
package com.kwai.imsdk.internal.processors;

import android.support.annotation.RestrictTo;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.proto.im.session.SessionSyncResponse;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.imsdk.KwaiIMConstants;
import com.kwai.imsdk.SyncStateManager;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.dbmanager.SessionDbManager;
import com.kwai.imsdk.internal.message.MessageManager;
import com.kwai.imsdk.internal.session.SessionManager;
import com.kwai.imsdk.internal.util.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class MessageSessionCommandProcessor
  extends PacketCommandProcessor
{
  // Defaults to false; dispatch also sets it to false for pushed session packets.
  private boolean isManualSync;
  
  public MessageSessionCommandProcessor setManualSync(boolean isManualSync)
  {
    this.isManualSync = isManualSync;
    return this;
  }
  
  public void execute()
  {
    // Missing or zero-length data is reported as a failure with code -1 and is never parsed.
    if ((this.mPacketData.getData() != null) && (this.mPacketData.getData().length > 0))
    {
      processSessionMsg(this.mPacketData.getData());
      return;
    }
    MyLog.v("processSessionMsg return fail data:" + this.mPacketData.getErrorCode());
    notifyComplete(-1);
  }
  
  // Marks the sync finished and tells the session sync listener, if one is set, whether this was a
  // manual sync and which error code it ended with.
  private void notifyComplete(int errorCode)
  {
    SyncStateManager.getInstance(this.mSubBiz).setState(KwaiIMConstants.SyncingState.STATE_FINISHED);
    if (SessionManager.getInstance(this.mSubBiz).syncListener != null) {
      SessionManager.getInstance(this.mSubBiz).syncListener.onSyncEnd(this.isManualSync, errorCode);
    }
  }
  
  private void processSessionMsg(byte[] data)
  {
    long startTime = System.currentTimeMillis();
    MyLog.v("start processSessionMsg data.length=" + data.length + ", time=" + startTime);
    try
    {
      SessionSyncResponse response = SessionSyncResponse.parseFrom(data);
      // sessions grouped by their target type
      Map<Integer, List> sessionsByType = new HashMap<>(2);
      if ((response.sessions != null) && (response.sessions.length > 0)) {
        for (int i = 0; i < response.sessions.length; i++)
        {
          List list = sessionsByType.get(Integer.valueOf(response.sessions[i].targetType));
          if (list == null)
          {
            list = new ArrayList();
            sessionsByType.put(Integer.valueOf(response.sessions[i].targetType), list);
          }
          list.add(response.sessions[i]);
        }
      }
      // Clearing comes before processing, so a full sync replaces stored sessions instead of
      // merging into them.
      if (response.fullSync)
      {
        SessionUtils.clearSyncInfo(this.mSubBiz);
        SessionDbManager.getInstance(this.mSubBiz).clearAll();
      }
      Iterator<Integer> iterator = sessionsByType.keySet().iterator();
      while (iterator.hasNext())
      {
        Integer targetType = iterator.next();
        MessageManager.getInstance(this.mSubBiz).processSessionMessages(sessionsByType.get(targetType), true, targetType.intValue());
      }
      // With no cookie, the stored offset stays as it was.
      if (response.syncCookie != null) {
        SessionUtils.updateSyncInfo(this.mSubBiz, response.syncCookie.syncOffset);
      }
      MessageSDKClient.setLastSyncTime(response.syncTime);
      // On success the listener gets the packet's own error code rather than a fixed 0.
      notifyComplete(this.mPacketData.getErrorCode());
      MyLog.v("processSessionMsg end without exception.");
    }
    catch (InvalidProtocolBufferNanoException e)
    {
      // A response that does not parse is reported as failure code -1.
      MyLog.e(e);
      notifyComplete(-1);
    }
    catch (Exception e)
    {
      // Any other exception during processing also ends the sync with -1.
      notifyComplete(-1);
      MyLog.e(e);
    }
    MyLog.v("processSessionMsg cost(ms): " + (System.currentTimeMillis() - startTime));
  }
}
