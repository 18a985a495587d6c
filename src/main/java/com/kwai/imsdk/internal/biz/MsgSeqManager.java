package com.kwai.imsdk.internal.biz;

import com.kwai.imsdk.internal.cache.MsgSeqInfoCache;
import com.kwai.imsdk.internal.data.MsgSeqInfo;
import com.kwai.imsdk.internal.db.KwaiMsgDao;
import com.kwai.imsdk.internal.dbmanager.MessageCacheManager;
import com.kwai.imsdk.msg.BaseMsg;
import com.kwai.middleware.bizbase.BizDispatcher;

import java.util.List;

/**
 * Seq state of the conversations of one sub-business: the server's max and read seqs (kept by
 * MsgSeqInfoCache) and the highest seq stored on this device.
 */
public final class MsgSeqManager {
    private static final BizDispatcher<MsgSeqManager> DISPATCHER = new BizDispatcher<MsgSeqManager>() {
        @Override
        protected MsgSeqManager create(String subBiz) {
            return new MsgSeqManager(subBiz);
        }
    };

    private final String subBiz;

    private MsgSeqManager(String subBiz) {
        this.subBiz = subBiz;
    }

    public static MsgSeqManager get(String subBiz) {
        return DISPATCHER.get(subBiz);
    }

    public MsgSeqInfo getMsgSeqInfo(String target, int targetType) {
        return MsgSeqInfoCache.getInstance().getSeqInfo(target, targetType);
    }

    public int saveMsgSeqInfo(MsgSeqInfo info) {
        return MsgSeqInfoCache.getInstance().saveSeqInfo(info);
    }

    /** The highest seq among the stored messages of the conversation, 0 when none is stored. */
    public long getLastLocalSeq(String target, int targetType) {
        List<BaseMsg> last = MessageCacheManager.get(subBiz).queryMessages(target, targetType, 0L, 1, true,
                KwaiMsgDao.Properties.Seq);
        return last.isEmpty() ? 0L : Math.max(0L, last.get(0).getSeq());
    }
}
