package com.kwai.imsdk.internal.processors;

import android.os.Message;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.kwailink.data.PacketData;

/**
 * Routes a packet to a processor according to message.what, using the codes in
 * CommandMessageProcessorCode.
 */
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class PacketCommandProcessorDispatch
{
  private static final String TAG = "PacketCommandProcessorDispatch";
  
  public static void handlePacketCommand(Message message)
  {
    // A null message, or a message whose obj is not PacketData, is logged and dropped.
    if ((message == null) || (!(message.obj instanceof PacketData)))
    {
      MyLog.e("PacketCommandProcessorDispatch", "message is empty or message.obj invalid");
      return;
    }
    PacketData packetData = (PacketData)message.obj;
    // A packet with no command is dropped before message.what is examined, even when the code is
    // valid.
    if (TextUtils.isEmpty(packetData.getCommand()))
    {
      MyLog.e("PacketCommandProcessorDispatch", "command is empty");
      return;
    }
    MyLog.d("PacketCommandProcessorDispatch", "start command" + packetData.getCommand());
    // For push and pull-old, the plain, group and channel codes map to target types 0, 4 and 5
    // respectively.
    switch (message.what)
    {
    default: 
      MyLog.e("PacketCommandProcessorDispatch", "message process code: " + message.what + ",command not support: " + packetData.getCommand());
      return;
    case 1: 
      new PushCommandProcessor().setTargetType(0).setPacketData(packetData).execute();
      return;
    case 9: 
      new PushCommandProcessor().setTargetType(5).setPacketData(packetData).execute();
      return;
    case 2: 
      new PushCommandProcessor().setTargetType(4).setPacketData(packetData).execute();
      return;
    case 3: 
      // Sessions pushed by the server are always marked as non-manual sync.
      new MessageSessionCommandProcessor().setManualSync(false).setPacketData(packetData).execute();
      return;
    case 4: 
      // Codes 4 and 5 use the same processor and differ only in the group-read flag.
      new ReadCommandProcessor().setGroupRead(false).setPacketData(packetData).execute();
      return;
    case 5: 
      new ReadCommandProcessor().setGroupRead(true).setPacketData(packetData).execute();
      return;
    case 7: 
      new PullOldCommandProcessor().setTargetType(0).setPacketData(packetData).execute();
      return;
    case 10: 
      new PullOldCommandProcessor().setTargetType(5).setPacketData(packetData).execute();
      return;
    case 6: 
      new PullOldCommandProcessor().setTargetType(4).setPacketData(packetData).execute();
      return;
    case 8: 
      new SyncSessionCommandProcessor().setPacketData(packetData).execute();
      return;
    case 11: 
      new ChannelInfoCommandProcessor().setPacketData(packetData).execute();
      return;
    case 12: 
      new DataUpdateCommandProcessor().setPacketData(packetData).execute();
      return;
    case 13: 
      new PassThroughCommandProcessor().setPacketData(packetData).execute();
      return;
    }
  }
}
