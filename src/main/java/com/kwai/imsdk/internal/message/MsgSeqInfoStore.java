package com.kwai.imsdk.internal.message;

import android.util.Pair;

import com.kwai.imsdk.internal.cache.MsgSeqInfoCache;
import com.kwai.imsdk.internal.data.MsgSeqInfo;
import com.kwai.imsdk.internal.data.TargetInfo;
import com.kwai.imsdk.internal.util2.ImStatusUtils;
import com.kwai.middleware.bizbase.BizDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seq state of conversations under the names the message manager uses: kept by MsgSeqInfoCache.
 */
public final class MsgSeqInfoStore {
    private static final BizDispatcher<MsgSeqInfoStore> DISPATCHER = new BizDispatcher<MsgSeqInfoStore>() {
        @Override
        protected MsgSeqInfoStore create(String bizId) {
            return new MsgSeqInfoStore();
        }
    };

    public static MsgSeqInfoStore getInstance(String bizId) {
        return DISPATCHER.get(bizId);
    }

    /** Drops the cached seq state (stored values are read again on demand). */
    public static void clearAll() {
        MsgSeqInfoCache.getInstance().seqInfoCache.evictAll();
    }

    public void release() {
    }

    public String getKey(String target, int targetType) {
        return ImStatusUtils.buildKey(target, targetType);
    }

    public MsgSeqInfo getSeqInfo(String target, int targetType) {
        return MsgSeqInfoCache.getInstance().getSeqInfo(target, targetType);
    }

    public int saveSeqInfo(MsgSeqInfo info) {
        return MsgSeqInfoCache.getInstance().saveSeqInfo(info);
    }

    public void saveSeqInfos(List<MsgSeqInfo> infos) {
        MsgSeqInfoCache.getInstance().saveSeqInfoList(infos);
    }

    public List<MsgSeqInfo> getSeqInfos(List<TargetInfo> targets) {
        List<MsgSeqInfo> infos = new ArrayList<>();
        for (TargetInfo target : targets) {
            MsgSeqInfo info = getSeqInfo(target.getTarget(), target.getTargetType());
            if (info != null) infos.add(info);
        }
        return infos;
    }

    /** Seq state of the (targetType, target) pairs, keyed by getKey; a null list gives an empty map. */
    public Map<String, MsgSeqInfo> getSeqInfoMap(List<Pair<Integer, String>> targets) {
        Map<String, MsgSeqInfo> map = new HashMap<>();
        if (targets == null) return map;
        for (Pair<Integer, String> target : targets) {
            MsgSeqInfo info = getSeqInfo(target.second, target.first);
            if (info != null) map.put(getKey(target.second, target.first), info);
        }
        return map;
    }
}
