/*
 * Static helpers for push code. They read the context from a PushHost, decide whether a channel
 * matches the running ROM, return the SDK's default notification channel, and build a Gson that
 * decodes the host's message class with PushMessageDataDeserializer.
 */
package com.velbeno.gifshow.push.api;

import android.app.NotificationChannel;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushSdk;
import com.velbeno.gifshow.push.model.PushMessageData;
import com.velbeno.gifshow.push.model.PushMessageDataDeserializer;
import com.velbeno.gifshow.push.utils.RomDetector;

public abstract class PushHelper {
    @NonNull
    public static Context getContext(PushHost pushHost) {
        return pushHost.getContext();
    }

    /**
     * HUAWEI, MEIZU, OPPO and VIVO need a matching ROM from RomDetector; any other channel counts
     * as a match.
     */
    public static boolean isRomMatch(PushChannel pushChannel) {
        switch (pushChannel) {
            case HUAWEI:
                return RomDetector.isRom("EMUI");
            case MEIZU:
                return RomDetector.isRom("FLYME");
            case OPPO:
                return RomDetector.isRom("OPPO");
            case VIVO:
                return RomDetector.isRom("VIVO");
            default:
                return true;
        }
    }

    @Nullable
    public static NotificationChannel getDefaultChannel() {
        return PushSdk.Holder.getInstance().getNotificationChannel();
    }

    public static Class getMessageClass() {
        return PushMessageData.class;
    }

    public static Gson buildGson(PushHost pushHost) {
        GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(pushHost.getMessageClass(), new PushMessageDataDeserializer());
        // serializeNulls writes null fields as JSON nulls instead of leaving them out.
        gsonBuilder.serializeNulls();
        return gsonBuilder.create();
    }
}
