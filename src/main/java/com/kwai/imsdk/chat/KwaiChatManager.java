/*
 * Offers the seq, client-seq, message-type and delete-all message operations per sub-business by
 * forwarding each call, unchanged, to the KwaiChatDisposer with the same sub-business key. Each
 * manager holds only that key, so a request always reaches the disposer of the same sub-business,
 * and callbacks behave as the disposer defines them.
 */
package com.kwai.imsdk.chat;

import com.kwai.imsdk.ConversationInfo;
import com.kwai.imsdk.SuccessCallback;
import android.support.annotation.RestrictTo;

import com.kwai.middleware.bizbase.BizDispatcher;
import com.kwai.imsdk.ResultCallback2;
import com.kwai.imsdk.msg.BaseMsg;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class KwaiChatManager {
  /**
   * Supplies a manager per sub-business key; create builds a new one for a given key.
   */
  private static final BizDispatcher<KwaiChatManager> mDispatcher =
      new BizDispatcher<KwaiChatManager>() {
        @Override
        protected KwaiChatManager create(String subBiz) {
          return createManager(subBiz);
        }

        protected KwaiChatManager createManager(String subBiz) {
          return new KwaiChatManager(subBiz);
        }
      };
  private final String mSubBiz;

  private KwaiChatManager(String subBiz) {
    mSubBiz = subBiz;
  }

  public static final KwaiChatManager getInstance() {
    // Uses the null sub-business key, which is also passed on to the disposer.
    return getInstance(null);
  }

  public static final KwaiChatManager getInstance(String subBiz) {
    return mDispatcher.get(subBiz);
  }

  public void getDBMessages(final ConversationInfo conversation,
      final int msgType, final ResultCallback2<List<BaseMsg>> callback) {
    // The disposer is looked up on every call rather than stored, using this manager's key.
    KwaiChatDisposer.getInstance(mSubBiz).getDBMessages(conversation, msgType, callback);
  }

  public void deleteAllMessages(final ConversationInfo conversation, final SuccessCallback callback) {
    KwaiChatDisposer.getInstance(mSubBiz).deleteAllMessages(conversation, callback);
  }

  public void findMessagesBySeq(final ConversationInfo conversation, final List<Long> seqList,
      final ResultCallback2<List<BaseMsg>> callback) {
    KwaiChatDisposer.getInstance(mSubBiz).findMessagesBySeq(conversation, seqList, callback);
  }

  public void findMessagesByClientSeq(final ConversationInfo conversation,
      final List<Long> clientSeqList, final ResultCallback2<List<BaseMsg>> callback) {
    KwaiChatDisposer.getInstance(mSubBiz).findMessagesByClientSeq(
        conversation, clientSeqList, callback);
  }
}
