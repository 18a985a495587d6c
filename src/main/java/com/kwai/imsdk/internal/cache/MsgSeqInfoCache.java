/*
 * Holds per-conversation seq info in a 500-entry LruCache in front of key-value storage, using
 * record type 2002 and a key built from target and target type. getSeqInfo reads memory first and
 * fills it from stored JSON on a miss. saveSeqInfo writes to memory and storage at once.
 * saveSeqInfoList updates memory at once and stores in a background task.
 */
package com.kwai.imsdk.internal.cache;

import android.util.LruCache;

import com.kwai.chat.sdk.task.TaskExecutor;
import com.kwai.imsdk.internal.biz.KvtBiz;
import com.kwai.imsdk.internal.data.MsgSeqInfo;
import com.kwai.imsdk.internal.dataobj.KvtDataObj;
import com.kwai.imsdk.internal.util2.ImStatusUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgSeqInfoCache {
    private static MsgSeqInfoCache instance = null;
    public final LruCache<String, MsgSeqInfo> seqInfoCache = new LruCache<>(500);

    private MsgSeqInfoCache() {
    }

    /**
     * Creates the shared instance on the first call.
     */
    public static MsgSeqInfoCache getInstance() {
        if (instance == null) {
            synchronized (MsgSeqInfoCache.class) {
                if (instance == null) {
                    instance = new MsgSeqInfoCache();
                }
            }
        }
        return instance;
    }

    public final MsgSeqInfo getSeqInfo(String target, int targetType) {
        KvtDataObj kvt;
        String key = ImStatusUtils.buildKey(target, targetType);
        MsgSeqInfo msgSeqInfo = this.seqInfoCache.get(key);
        // On a miss, the stored JSON is parsed and cached under the stored key. Returns null when
        // neither memory nor storage has an entry.
        if (msgSeqInfo == null && (kvt = KvtBiz.getKvt(2002, key)) != null) {
            MsgSeqInfo storedInfo = new MsgSeqInfo(kvt.getValue());
            this.seqInfoCache.put(kvt.getKey(), storedInfo);
            return storedInfo;
        }
        return msgSeqInfo;
    }

    public final int saveSeqInfo(MsgSeqInfo msgSeqInfo) {
        // A null or invalid entry returns 0 and touches neither the cache nor storage. Otherwise
        // it returns the result of KvtBiz.saveKvt.
        if (msgSeqInfo == null || !msgSeqInfo.isValid()) {
            return 0;
        }
        String key = ImStatusUtils.buildKey(msgSeqInfo.getTarget(), msgSeqInfo.getTargetType());
        this.seqInfoCache.put(key, msgSeqInfo);
        return KvtBiz.saveKvt(new KvtDataObj(key, msgSeqInfo.toJSONString(), 2002));
    }

    public final void saveSeqInfoList(List<MsgSeqInfo> list) {
        if (list.isEmpty()) {
            return;
        }
        final ArrayList kvts = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            MsgSeqInfo msgSeqInfo = list.get(i);
            // Null and invalid entries are skipped, and the rest go into the cache at once.
            if (msgSeqInfo != null && msgSeqInfo.isValid()) {
                String key = ImStatusUtils.buildKey(msgSeqInfo.getTarget(), msgSeqInfo.getTargetType());
                kvts.add(new KvtDataObj(key, msgSeqInfo.toJSONString(), 2002));
                this.seqInfoCache.put(key, msgSeqInfo);
            }
        }
        if (kvts.isEmpty()) {
            return;
        }
        // The storage write runs after this method returns. Readers may see the cache update
        // before it is stored.
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                KvtBiz.saveKvts(kvts);
            }
        });
    }
}
