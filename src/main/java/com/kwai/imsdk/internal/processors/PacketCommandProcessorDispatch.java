/*
 * Turns an Android Message carrying PacketData into a run of one command processor. It checks that
 * the message and its obj are usable and that the command string is not empty. Then it switches on
 * message.what, builds a fresh processor for that message, configures it and calls execute on the
 * current thread. Nothing is kept between messages, so each packet is handled on its own.
 */
package com.kwai.imsdk.internal.processors;

import android.os.Message;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.imsdk.KwaiIMConstants;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class PacketCommandProcessorDispatch
{
  private static final String TAG = "PacketCommandProcessorDispatch";
  
  public static void handlePacketCommand(Message message)
  {
    // A null obj also fails the instanceof check, so it is rejected here as well.
    if ((message == null) || (!(message.obj instanceof PacketData)))
    {
      MyLog.e("PacketCommandProcessorDispatch", "message is empty or message.obj invalid");
      return;
    }
    PacketData packetData = (PacketData)message.obj;
    // Packets whose command is null or empty are logged and dropped before any processor is built.
    if (TextUtils.isEmpty(packetData.getCommand()))
    {
      MyLog.e("PacketCommandProcessorDispatch", "command is empty");
      return;
    }
    MyLog.d("PacketCommandProcessorDispatch", "start command" + packetData.getCommand());
    // For push and pull-old, the plain, group and channel codes map to the single, group and
    // channel target types respectively.
    switch (message.what)
    {
    // Codes outside the cases below are logged with the code and command, then dropped.
    default: 
      MyLog.e("PacketCommandProcessorDispatch", "message process code: " + message.what + ",command not support: " + packetData.getCommand());
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_PUSH_MESSAGE: 
      new PushCommandProcessor().setTargetType(KwaiIMConstants.TargetType.SINGLE).setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_PUSH_CHANNEL_MESSAGE: 
      new PushCommandProcessor().setTargetType(KwaiIMConstants.TargetType.CHANNEL).setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_PUSH_GROUP_MESSAGE: 
      new PushCommandProcessor().setTargetType(KwaiIMConstants.TargetType.GROUP).setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_SESSION: 
      // setManualSync must come before setPacketData in the chain, because only setManualSync
      // returns the subclass type; setPacketData returns the base type, which offers execute but
      // not setManualSync.
      new MessageSessionCommandProcessor().setManualSync(false).setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_READ: 
      // Plain and group read receipts use the same processor and differ only in the flag passed to
      // setGroupRead.
      new ReadCommandProcessor().setGroupRead(false).setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_GROUP_READ: 
      new ReadCommandProcessor().setGroupRead(true).setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_PULL_OLD: 
      new PullOldCommandProcessor().setTargetType(KwaiIMConstants.TargetType.SINGLE).setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_CHANNEL_PULL_OLD: 
      new PullOldCommandProcessor().setTargetType(KwaiIMConstants.TargetType.CHANNEL).setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_GROUP_PULL_OLD: 
      new PullOldCommandProcessor().setTargetType(KwaiIMConstants.TargetType.GROUP).setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_PUSH_SYNC_SESSION: 
      // No target type is set for this or the three cases below, so their mTargetType stays 0.
      new SyncSessionCommandProcessor().setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_CHANNEL_BASIC_INFO_CHANGED: 
      new ChannelInfoCommandProcessor().setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_PUSH_DATA_UPDATE: 
      new DataUpdateCommandProcessor().setPacketData(packetData).execute();
      return;
    case CommandMessageProcessorCode.MSG_PROCESS_PUSH_MESSAGE_PASS_THROUGH: 
      new PassThroughCommandProcessor().setPacketData(packetData).execute();
      return;
    }
  }
}
