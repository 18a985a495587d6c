/*
 * Asks the server about the locally stored channel ids, which are kept as one comma-separated
 * string. It then drops from local storage whichever ids the response lists. The raw Result is
 * returned so the subscriber can inspect its code and data.
 */
package com.kwai.imsdk.internal;

import android.text.TextUtils;

import com.kuaishou.proto.im.message.channel.ChannelProtos;
import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.data.Result;
import com.kwai.imsdk.internal.util.ChannelIdStore;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public final class ChannelCleanupCallable implements Callable {
    final ChatSessionManager manager;

    public ChannelCleanupCallable(ChatSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object call() {
        Result result = null;
        String ids = ChannelIdStore.getChannelIdString();
        String[] idArray = null;
        // A null or empty stored string leaves idArray null, and the fetch is still made with that
        // null array.
        if (!TextUtils.isEmpty(ids)) {
            idArray = ids.split(",");
        }

        result = MessageSDKClient.fetchChannelInfo(idArray);
        // Local storage is touched only for a zero code with non-null data; any other result is
        // returned untouched.
        if (result != null && result.code == 0) {
            if (result.data != null) {
                String[] channels = ((ChannelProtos.ChannelIdList) result.data).channelIds;
                Logger.verboseTagged("ChannelUtils", "removeChannelIds : " + ChannelIdStore.join
                        (Arrays.asList(channels)));

                if (channels != null) {
                    if (channels.length != 0) {
                        List<String> strings = ChannelIdStore.getChannelIds();
                        // Each id is removed with List.remove, which drops only its first
                        // occurrence. For example, stored [a, b, c] and response [b] saves [a, c].
                        // The list is written back even when it was empty.
                        if (!strings.isEmpty()) {
                            for (String id : channels) {
                                strings.remove(id);
                            }
                        }
                        ChannelIdStore.saveChannelIds(strings);
                    }
                }
            }
        }
        return result;
    }
}
