/*
 * Static helpers over MessageDao and MessageReceiptDao that store, query, update and trim chat
 * messages and read receipts. Each query builds an SQL selection for one target and targetType
 * pair and runs it through queryMessages, which logs any error and returns an empty list instead.
 * Most write methods also log failures and return false or 0, but deleteTargetMessages rethrows
 * them as MessageException. getNewId hands out ids from one shared static counter, seeded from the
 * table's largest id or the clock. trimOverflowMessagesAsync counts rows on TaskExecutor and, only
 * above 100000, cuts every target with more than 30 rows down to its newest seq values.
 */
package com.kwai.imsdk.internal.biz;

import com.kwai.chat.sdk.task.TaskExecutor;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.kwai.chat.log.Logger;
import com.kwai.chat.components.utils.UrlCodec;
import com.kwai.chat.sdk.client.MessageException;
import com.kwai.imsdk.internal.dao.MessageDao;
import com.kwai.imsdk.internal.dao.MessageReceiptDao;
import com.kwai.imsdk.internal.data.MessageReceipt;
import com.kwai.imsdk.internal.data.SeqRange;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.event.FakeDeleteMessageEvent;
import com.kwai.imsdk.internal.util.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageBiz {
  
  /**
   * Last id returned by getNewId; any value of 0 or less means it is not seeded yet. It is read
   * and written only inside the class-locked getNewId.
   */
  private static long baseId = -1L;
  
  /**
   * 清理溢出消息
   */
  static void trimOverflowMessages() {
    Cursor cursor = null;
    try {
      // Groups rows by target and keeps only targets with more than 30 rows, along with each one's
      // highest seq. For example, a target with 45 rows and max seq 500 comes back, and
      // deleteOldMessages then removes its rows with seq below 470.
      String sql = "select target ,maxSeq from (select target ,count(*) as msgCount ,max(seq) as maxSeq from "
          + " " + MessageDao.getInstance().getDbHelper().getTableInfo().tableName + " " + " group by target ) where  msgCount>30;";
      // The database is opened before the raw query, and each exit path below closes it once;
      // errors from closing are ignored.
      MessageDao.getInstance().getDbHelper().openDatabase();
      cursor = MessageDao.getInstance().getDatabase().rawQuery(sql, null);
      if (cursor != null && cursor.moveToFirst()) {
        // moveToFirst already points at row one, so that row is handled here before the loop moves
        // on.
        deleteOldMessages(cursor.getString(0), cursor.getLong(1));
        while (cursor.moveToNext()) {
          deleteOldMessages(cursor.getString(0), cursor.getLong(1));
        }
      }
    } catch (Throwable e) {
      // On failure the cursor and database are released here and the method returns, so the normal
      // cleanup below does not run a second time.
      if (cursor != null) {
        cursor.close();
      }
      try {
        MessageDao.getInstance().getDbHelper().closeDatabase();
      } catch (Throwable ex) {
      }
      return;
    }
    if (cursor != null) {
      cursor.close();
    }
    try {
      MessageDao.getInstance().getDbHelper().closeDatabase();
    } catch (Throwable e) {
    }
  }
  
  /**
   * Seeds from the clock, but continues past the stored maximum id when that is ahead of it: a max
   * id of 2000 at time 1500 gives 2001. Any Exception or Error while reading the maximum counts as
   * 0, so the clock is used.
   */
  private static synchronized long initBaseId() {
    long ret = System.currentTimeMillis();
    long maxId;
    try {
      maxId = MessageDao.getInstance().getMaxId();
    } catch (Exception e) {
      Logger.debug("KwaiMessageBiz" + e);
      maxId = 0L;
    } catch (Error error) {
      Logger.debug("KwaiMessageBiz" + error);
      maxId = 0L;
    }
    if (maxId > ret) {
      ret = maxId + 1L;
    }
    Logger.verbose("KwaiMessageBiz, the sBaseId is initialized to be " + ret);
    return ret;
  }
  
  /**
   * Increments the counter, then raises it to the current time, so ids always increase and follow
   * the clock. Counter 1000 at time 990 gives 1001; at time 1200 it gives 1200. The nested
   * initBaseId call takes the same class lock again.
   */
  public static synchronized long getNewId() {
    if (baseId <= 0L) {
      baseId = initBaseId();
    }
    baseId += 1L;
    baseId = Math.max(baseId, System.currentTimeMillis());
    Logger.verbose("KwaiMessageBiz, getNewId=  " + baseId);
    return baseId;
  }
  
  /**
   * 获取指定会话的消息，不会获取到占位消息
   *
   * @param target     会话target
   * @param targetType 会话类型
   * @param orderBy    排序方式
   * @param limit      查询条数
   * @return 消息列表
   */
  public static List<MessageDataObj> getMessagesByTarget
  (String target, int targetType, String orderBy, String limit) {
    List<MessageDataObj> messages;
    try {
      StringBuilder selection = new StringBuilder(48);
      selection.append("targetType =? AND target =? ");
      // Excludes msgType 100 through 199 inclusive, the band that markMessageRecalled's type 100
      // falls in.
      selection.append(" AND (").append("msgType").append("<").append("100")
          .append(" OR ").append("msgType").append(">").append("199").append(")");
      messages = queryMessages(selection.toString(),
          new String[] {String.valueOf(targetType), String.valueOf(target)},
          orderBy, limit);
    } catch (Throwable e) {
      Logger.logThrowable(e);
      messages = new ArrayList<>();
    }
    return messages;
  }
  
  /**
   * 根据会话与消息类型查询
   *
   * @param target     会话id
   * @param targetType 会话类型
   * @param type       消息类型
   * @param orderBy    排序方式
   * @param limit      限制条数
   * @return 消息列表
   */
  public static List<MessageDataObj> getMessagesByTargetAndType
  (String target, int targetType, int type, String orderBy, String limit) {
    List<MessageDataObj> messages;
    try {
      StringBuilder selection = new StringBuilder(48);
      selection.append("targetType =? AND target =? ");
      // The int type is written straight into the SQL text, while targetType and target are bound
      // in that order.
      selection.append(" AND ").append("msgType").append("=").append(type);
      messages = queryMessages(selection.toString(),
          new String[] {String.valueOf(targetType), String.valueOf(target)},
          orderBy, limit);
    } catch (Throwable e) {
      Logger.logThrowable(e);
      messages = new ArrayList<>();
    }
    return messages;
  }
  
  /**
   * 按照 selection 查询消息
   *
   * @param selection     查询语句
   * @param selectionArgs 参数列表
   * @param orderBy       排序方式
   * @param limit         结果限制
   * @return 消息列表
   */
  public static List<MessageDataObj> queryMessages(String selection,
                                                   String[] selectionArgs,
                                                   String orderBy,
                                                   String limit) {
    // Any Throwable from the DAO is logged and turns into an empty list, so callers see a failure
    // the same way as no matching rows.
    List<MessageDataObj> messages;
    try {
      messages = MessageDao.getInstance()
          .query(selection, selectionArgs,
              null, null, orderBy, limit);
    } catch (Throwable e) {
      Logger.logThrowable(e);
      messages = new ArrayList<>();
    }
    return messages;
  }
  
  
  /**
   * 以 seq 消息为计准点向上或向下获取消息
   *
   * @param target        会话 id
   * @param targetType    会话类型
   * @param startSeq      起始位置
   * @param orderBy       排序方式
   * @param limit         限制条数
   * @param includeLastSeq 为 true 且 startSeq 大于 0 时获取 seq 不大于 startSeq 的消息
   * @return 消息列表
   */
  public static List<MessageDataObj> getMessagesAroundSeq(String target, int targetType, long startSeq,
                                                          String orderBy, int limit, boolean includeLastSeq) {
    // Works in two stages: first a query without the 100–199 msgType band, then a wider seq-range
    // query whenever that first result does not line up with startSeq, falls short of limit, or
    // has gaps.
    StringBuilder selection = new StringBuilder();
    selection.append("targetType =? AND target =? ");
    selection.append(" AND ");
    selection.append("(").append("msgType").append("<").append("100")
        .append(" OR ").append("msgType").append(">").append("199").append(")");
    selection.append(" AND ");
    // Looks backward (seq<=startSeq) only when includeLastSeq is set and startSeq is positive.
    // Otherwise it looks forward, so startSeq 0 with includeLastSeq becomes seq>=0.
    String seqCause = includeLastSeq && startSeq > 0 ? ("seq<=" + startSeq) : "seq>=" + startSeq;
    selection.append(seqCause);
    List<MessageDataObj> messages = queryMessages(selection.toString(),
        new String[] {String.valueOf(targetType), String.valueOf(target)},
        orderBy, String.valueOf(limit));
    if (messages != null && messages.size() > 0) {
      boolean seqMatch = false;
      if (includeLastSeq) {
        // In backward mode the first row must be at startSeq or one below it: startSeq 50 accepts
        // a first seq of 50 or 49. In forward mode it must be at startSeq or one above it.
        seqMatch = startSeq == messages.get(0).getSeq() || startSeq == messages.get(0).getSeq() + 1;
      } else {
        seqMatch = startSeq == messages.get(0).getSeq() || startSeq == messages.get(0).getSeq() - 1;
      }
      // 结果不连续时按 seq 范围重新查询（包含占位消息）
      if (!seqMatch || messages.size() < limit || !isSeqContinuous(messages)) {
        // The wider query drops the msgType filter so placeholder rows fill the gaps, and its
        // empty limit returns the whole range. For example, backward from 50 with limit 3,
        // descending rows 50, 49 and 45 are not continuous, so every row with seq from 45 to 50 is
        // fetched.
        selection = new StringBuilder();
        selection.append("targetType =? AND target =? ");
        selection.append(" AND ");
        if (startSeq > 0) {
          if (includeLastSeq) {
            selection.append("seq<=").append(startSeq).append(" AND seq>=")
                .append(messages.get(messages.size() - 1).getSeq());
          } else {
            selection.append("seq>=").append(startSeq).append(" AND seq<=")
                .append(messages.get(messages.size() - 1).getSeq());
          }
        } else {
          if (includeLastSeq) {
            // With no positive startSeq in backward mode, the range runs from the last row's seq
            // up to Long.MAX_VALUE.
            selection.append("seq>=").append(messages.get(messages.size() - 1).getSeq()).append(" AND seq<=")
                .append(Long.MAX_VALUE);
          } else {
            selection.append("seq>=").append(messages.get(0).getSeq()).append(" AND seq<=")
                .append(messages.get(messages.size() - 1).getSeq());
          }
        }
        messages = queryMessages(selection.toString(),
            new String[] {String.valueOf(targetType), String.valueOf(target)},
            orderBy, "");
      }
    } else {
      // If the filtered query returns nothing, the same seq condition is tried again without the
      // msgType filter, so a range that holds only placeholders still returns rows.
      selection = new StringBuilder();
      selection.append("targetType =? AND target =? ");
      selection.append(" AND ").append(seqCause);
      messages = queryMessages(selection.toString(),
          new String[] {String.valueOf(targetType), String.valueOf(target)},
          orderBy, String.valueOf(limit));
    }
    return messages;
  }
  
  /**
   * 根据 clientSeq 获取指定会话的消息
   */
  public static MessageDataObj getMessageByClientSeq(String target, int targetType, long clientSeq) {
    // Returns the first row matching clientSeq in the conversation, or null when there is none or
    // the lookup throws.
    try {
      StringBuilder selection = new StringBuilder();
      selection.append("targetType =? AND target =? ");
      selection.append(" AND ").append("clientSeq").append("=?");
      List<MessageDataObj> messages = queryMessages(selection.toString(),
          new String[] {String.valueOf(targetType), String.valueOf(target), String.valueOf(clientSeq)},
          null, null);
      if (messages != null && messages.size() > 0) {
        return messages.get(0);
      }
    } catch (Throwable throwable) {
      Logger.logThrowable(throwable);
    }
    return null;
  }
  
  
  /**
   * 批量保存消息
   */
  public static void insertMessages(List<MessageDataObj> messages) {
    try {
      MessageDao.getInstance().insert(messages);
    } catch (Throwable e) {
      Logger.logThrowable(e);
    }
  }
  
  public static void insertMessagesWithFlag(List<MessageDataObj> messages, boolean readStatus) {
    try {
      MessageDao.getInstance().insert(messages, readStatus);
    } catch (Throwable e) {
      Logger.logThrowable(e);
    }
  }
  
  /**
   * 保存消息
   */
  public static long insertMessage(MessageDataObj message) {
    // Writes only messages with a positive id. It returns that id when the DAO reports success,
    // and 0 for a null message, an id of 0 or less, a failed insert or an exception.
    if (message != null) {
      long id = message.getId();
      if (id > 0) {
        try {
          if (MessageDao.getInstance().insert(message, true)) {
            return id;
          }
        } catch (Throwable e) {
          Logger.logThrowable(e);
        }
      }
    }
    return 0;
  }
  
  public static long saveMessage(MessageDataObj message) {
    return insertMessage(message);
  }
  
  /**
   * 是否已经存在
   */
  public static boolean isMessageExists(MessageDataObj message) {
    // Works by updating, not by reading: it writes the message's values over any row matching
    // clientSeq, seq, sender, targetType and target, and reports true when at least one row
    // changed.
    if (message != null) {
      try {
        if (MessageDao.getInstance()
            .update(
                message.toContentValues(),
                "clientSeq =? AND seq =? AND sender =? AND targetType =? AND target =? ",
                new String[] {
                    String.valueOf(message.getClientSeq()),
                    String.valueOf(message.getSeq()),
                    String.valueOf(message.getSender()),
                    String.valueOf(message.getTargetType()),
                    String.valueOf(message.getTarget())}) > 0) {
          return true;
        }
      } catch (Throwable e) {
        Logger.logThrowable(e);
      }
    }
    return false;
  }
  
  
  public static boolean markAsRead(String target, int targetType, long seq) {
    boolean res = false;
    ContentValues contentValues = new ContentValues();
    // Sets readStatus to 0 on every row in the conversation up to and including seq; for example,
    // seq 20 covers seq 1 through 20. Only target is bound, while targetType and seq are written
    // into the SQL text.
    contentValues.put("readStatus", 0);
    
    StringBuilder selection = new StringBuilder();
    selection.append("targetType").append("=").append(targetType);
    selection.append(" AND ");
    selection.append("target").append("=?");
    selection.append(" AND ");
    selection.append("seq").append("<=").append(seq);

    try {
      if (MessageDao.getInstance()
          .update(contentValues, selection.toString(), new String[] {String.valueOf(target)}, false) > 0) {
        res = true;
      }
    } catch (Throwable e) {
      Logger.logThrowable(e);
    }
    return res;
  }
  
  public static boolean updateOutboundSuccess(String target, int targetType, long clientSeq,
                                              long seq, long time, int accountType, int priority, int messageCategory) {
    
    ContentValues values = new ContentValues();
    values.put("outboundStatus", 1);
    values.put("seq", seq);
    values.put("sentTime", time);
    values.put("priority", priority);
    values.put("categoryId", messageCategory);
    
    // An accountType of 0 leaves the stored value unchanged.
    if (accountType != 0) {
      values.put("accountType", accountType);
    }
    
    // 只更新仍处于发送中的消息
    StringBuilder whereClause = new StringBuilder(64);
    whereClause.append("targetType").append("=").append(targetType);
    whereClause.append(" AND ");
    whereClause.append("target").append("=?");
    whereClause.append(" AND ");
    whereClause.append("clientSeq").append("=").append(clientSeq);
    whereClause.append(" AND ");
    // Returns false when no row with this clientSeq is still in outboundStatus 2, for example when
    // it has already been marked as sent.
    whereClause.append("outboundStatus").append("=").append(2);
    try {
      return MessageDao.getInstance().update(values, whereClause.toString(),
          new String[] {String.valueOf(target)}) > 0;
    } catch (Throwable throwable) {
      Logger.logThrowable(throwable);
    }
    return false;
  }
  
  public static boolean deleteTargetMessages(String target, int targetType,
                                             boolean deleteForeverIfContainsRedPacketOrGroup) {
    try {
      // Deletes every row of the conversation and reports whether any row was removed. Unlike the
      // other writers, it rethrows failures as MessageException(1001).
      return MessageDao.getInstance()
          .delete("targetType =? AND target =? ",
              new String[] {String.valueOf(targetType), String.valueOf(target)}, deleteForeverIfContainsRedPacketOrGroup) > 0;
    } catch (Throwable e) {
      Logger.logThrowable(e);
      throw new MessageException(1001);
    }
  }
  
  /**
   * 把消息置为撤回状态
   */
  public static boolean markMessageRecalled(String target, int targetType, long clientSeq,
                                            long seq, boolean deleteForeverIfContainsRedPacketOrGroup) {
    // Matches on target and clientSeq only; targetType is used only for the event posted below.
    StringBuilder selection = new StringBuilder(32);
    selection.append("target").append("=?");
    selection.append(" AND ");
    selection.append("clientSeq").append("=").append(clientSeq);
    
    ContentValues contentValues = new ContentValues();
    // Type 100 places the row in the band that the message queries filter out. placeHolder holds a
    // URL-encoded JSON SeqRange covering just this seq, and isSeqContinuous reads its minSeq.
    contentValues.put("msgType", 100);
    
    SeqRange range = new SeqRange(seq, seq);
    contentValues.put("placeHolder", UrlCodec.encode(range.toJSONObject().toString()));
    boolean res = false;
    try {
      res = MessageDao.getInstance().update(contentValues, selection.toString(),
          new String[] {String.valueOf(target)}, deleteForeverIfContainsRedPacketOrGroup) > 0;
      // The event is posted even when no row matched, but not when the update throws.
      EventBus.getDefault().post(new FakeDeleteMessageEvent(target, targetType));
    } catch (Throwable e) {
      Logger.logThrowable(e);
      res = false;
    }
    return res;
  }
  
  /**
   * @return 总消息数目
   */
  private static int getMessageCount() {
    // Uses the same open and close pattern as trimOverflowMessages and returns 0 if the count
    // fails.
    Cursor cursor = null;
    int result = 0;
    try {
      String sql = "SELECT COUNT(*) FROM " + MessageDao.getInstance().getDbHelper().getTableInfo().tableName + ";";
      MessageDao.getInstance().getDbHelper().openDatabase();
      cursor = MessageDao.getInstance().getDatabase().rawQuery(sql, null);
      if (cursor != null && cursor.moveToFirst()) {
        result = cursor.getInt(0);
      }
    } catch (Throwable e) {
      if (cursor != null) {
        cursor.close();
      }
      try {
        MessageDao.getInstance().getDbHelper().closeDatabase();
      } catch (Throwable ex) {
      }
      return result;
    }
    if (cursor != null) {
      cursor.close();
    }
    try {
      MessageDao.getInstance().getDbHelper().closeDatabase();
    } catch (Throwable e) {
    }
    return result;
  }
  
  /**
   * 删除旧消息
   */
  private static void deleteOldMessages(String target, long maxSeq) {
    try {
      // Keeps seq values from maxSeq minus 30 upward: with maxSeq 500, rows 470 through 500
      // remain. Failures are only logged at debug level.
      MessageDao.getInstance()
          .delete("target=? AND seq<?",
              new String[] {
                  String.valueOf(target), String.valueOf(maxSeq - 30L)}, false);
    } catch (Throwable e) {
      Logger.debug("KwaiMessageBiz" + e);
    }
  }
  
  
  /**
   * Expects rows in descending seq order. A neighbouring pair is continuous when the seqs differ
   * by 1 or 0, or else when the earlier row's placeholder minSeq differs from the next seq by 1 or
   * 0. For example, 50 followed by 48 passes only if row 50 holds a placeholder with minSeq 49. A
   * null or empty list gives false, and a single row gives true.
   */
  private static boolean isSeqContinuous(List<MessageDataObj> messages) {
    // 是否连续
    boolean isSeqContinuous = true;
    if (messages != null && messages.size() != 0) {
      if (messages.size() == 1) {
        isSeqContinuous = true;
      } else {
        for (int i = 0; i < messages.size() - 1; i++) {
          if (messages.get(i).getSeq() - messages.get(i + 1).getSeq() != 1 &&
              messages.get(i).getSeq() - messages.get(i + 1).getSeq() != 0) {
            if (messages.get(i).getPlaceHolder() != null) {
              if (messages.get(i).getPlaceHolder().getMinSeq() - messages.get(i + 1).getSeq() != 1 &&
                  messages.get(i).getPlaceHolder().getMinSeq() - messages.get(i + 1).getSeq() != 0) {
                isSeqContinuous = false;
              }
            } else {
              isSeqContinuous = false;
            }
          }
        }
      }
    } else {
      isSeqContinuous = false;
    }
    return isSeqContinuous;
  }
  
  /**
   * 清理消息
   */
  public static void trimOverflowMessagesAsync() {
    // Counts all rows off the calling thread and trims only above 100000 rows; errors are logged
    // at debug level.
    TaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          int count = getMessageCount();
          if (count > 100000) {
            trimOverflowMessages();
          }
        } catch (Throwable e) {
          Logger.debug("clearMessageCapacityAsyc error:" + e);
        }
      }
    });
  }
  
  public static MessageReceipt saveReceipt(MessageReceipt messageReceipt, boolean deleteForeverIfContainsRedPacketOrGroup) {
    // Keeps whichever receipt has the newer serverTime. If the stored one has 200 and the new one
    // 150, nothing is written and the stored receipt is returned. Errors from the insert are not
    // caught here.
    MessageReceipt existReceipt = getReceipt(messageReceipt.target, messageReceipt.targetType, messageReceipt.seq);
    if ((existReceipt == null) || (existReceipt.serverTime < messageReceipt.serverTime)) {
      MessageReceiptDao.getInstance().insert(messageReceipt, deleteForeverIfContainsRedPacketOrGroup);
    } else {
      messageReceipt = existReceipt;
    }
    return messageReceipt;
  }
  
  
  public static MessageReceipt getReceipt(String target, int targetType, long seq) {
    // Returns the first matching receipt, or null when there is none; target is bound as given.
    List<MessageReceipt> messageReceiptList = queryReceipts("targetType =? AND target =? AND seq =? ",
        new String[] {String.valueOf(targetType), target, String.valueOf(seq)});
    return !CollectionUtils.isEmpty(messageReceiptList) ? messageReceiptList.get(0) : null;
  }
  
  @Nullable
  public static List<MessageReceipt> getReceiptsBySeqs(String target, int targetType, List<Long> seqs) {
    List<MessageReceipt> messageReceipts = null;
    if (CollectionUtils.isEmpty(seqs)) {
      Logger.debug("KwaiMessageBiz: getMessageReceiptStatusBySeq empty");
      messageReceipts = Collections.emptyList();
    } else if (seqs.size() == 1) {
      // A single seq goes through getReceipt, so the singleton list may hold null.
      messageReceipts = Collections.singletonList(getReceipt(target, targetType, seqs.get(0)));
    } else {
      // Adds one ? per seq and then drops the trailing comma: seqs 5, 6, 7 give "seq in (?,?,?)"
      // with arguments target, targetType, 5, 6, 7, in the order of the selection.
      StringBuilder selection = new StringBuilder("target=? AND targetType=? AND seq in (");
      for (Long seq : seqs) {
        selection.append("?,");
      }
      int length = selection.length();
      selection.delete(length - 1, length);
      selection.append(")");
      String[] selectionArgs = new String[seqs.size() + 2];
      selectionArgs[0] = target;
      selectionArgs[1] = String.valueOf(targetType);
      for (int i = 0; i < seqs.size(); ++i) {
        selectionArgs[i + 2] = String.valueOf(seqs.get(i));
      }
      messageReceipts = queryReceipts(selection.toString(), selectionArgs);
    }
    return messageReceipts;
  }
  
  @Nullable
  private static List<MessageReceipt> queryReceipts(String selection, String[] selectionArgs) {
    // Unlike queryMessages, a failure here yields null rather than an empty list.
    List<MessageReceipt> messageReceipts = null;
    try {
      messageReceipts = MessageReceiptDao.getInstance()
          .query(selection, selectionArgs, null, null, null, null);
    } catch (Throwable throwable) {
      Logger.logThrowable(throwable);
    }
    return messageReceipts;
  }
}
