/*
 * Serves as the base for packet command processors, which are set up through chained setters and
 * then run with execute. setPacketData must be called first, because it also sets mSubBiz, and
 * both execute and accountLegal read mPacketData. safeRun runs its task only when the packet's
 * header uid matches the signed-in user's id.
 */
package com.kwai.imsdk.internal.processors;

import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.sdk.signal.KwaiSignalManager;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public abstract class PacketCommandProcessor
{
  PacketData mPacketData;
  protected String mSubBiz;
  // Stays 0 unless setTargetType is called.
  protected int mTargetType;
  
  public abstract void execute();
  
  public PacketCommandProcessor setTargetType(int targetType)
  {
    this.mTargetType = targetType;
    return this;
  }
  
  public PacketCommandProcessor setPacketData(PacketData mPacketData)
  {
    this.mPacketData = mPacketData;
    this.mSubBiz = this.mPacketData.getSubBiz();
    return this;
  }
  
  // the packet belongs to the currently signed-in user
  protected boolean accountLegal()
  {
    return TextUtils.equals(this.mPacketData.getPacketHeaderUid(), KwaiSignalManager.getInstance().getClientUserInfo().getUserId());
  }
  
  // Does nothing for a null task or a packet that belongs to another account.
  protected void safeRun(Runnable runnable)
  {
    if ((accountLegal()) && (runnable != null)) {
      runnable.run();
    }
  }
}
