package com.velbeno.gifshow.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.velbeno.ringtone.backend.BackendServer;
import com.velbeno.ringtone.device.DeviceIds;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Push through the Xiaomi channel (the vendor stand-in delivers what a test broadcasts): token, notification, click. */
@RunWith(StartRunner.class)
public class PushJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void push(String id, boolean clicked) {
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("clicked", clicked).putExtra("content", "{\"title\":\"New ringtone\",\"body\":\"Rain on Glass\","
                        + "\"uri\":\"rt://rt.app/detail?ringtoneId=2002\",\"push_msg_id\":\"" + id + "\",\"push_back\":\"b-" + id + "\"}"));
    }

    private String[] titles() {
        return Arrays.stream(shadowOf(notifications).getAllNotifications().toArray(new Notification[0]))
                .map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))).toArray(String[]::new);
    }

    @Test
    public void theVendorTokenIsRegisteredWithTheBackend() {
        Jobs.home();
        app.sendBroadcast(new Intent("com.xiaomi.mipush.ERROR").setPackage(app.getPackageName()).putExtra("command", "register")
                .putStringArrayListExtra("arguments", new ArrayList<>(Arrays.asList("mi-token-1"))).putExtra("result_code", 0L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the first register result waits 5 s
        Jobs.waitFor("the token on the backend", () -> "mi-token-1".equals(BackendServer.pushToken(DeviceIds.deviceId, PushChannel.XIAOMI.mType)));
    }

    @Test
    public void aPushPostsOneNotificationAndDropsItsDuplicate() {
        Jobs.home();
        push("m1", false);
        Jobs.waitFor("the notification", () -> titles().length == 1);
        assertEquals("New ringtone", titles()[0]);
        notifications.cancelAll();
        push("m1", false); // the same message again: dropped
        push("m2", false);
        Jobs.waitFor("the next message's notification", () -> titles().length > 0);
        assertEquals(1, titles().length);
    }

    @Test
    public void aClickedPushOpensItsPage() {
        Jobs.home();
        push("m3", true);
        Intent[] open = new Intent[1];
        Jobs.waitFor("the page started", () -> (open[0] = shadowOf(app).getNextStartedActivity()) != null
                && Uri.parse("rt://rt.app/detail?ringtoneId=2002").equals(open[0].getData()));
        HomeActivity page = Robolectric.buildActivity(HomeActivity.class, open[0].setClassName(app, HomeActivity.class.getName())).setup().get();
        Jobs.waitFor("the ringtone page", () -> Jobs.texts(page).contains("Rain on Glass"));
    }

    @Test
    public void aClickedPushWithATitleOnlyOpensItsPage() {
        Jobs.home();
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("clicked", true).putExtra("content", "{\"title\":\"New ringtone\","
                        + "\"uri\":\"rt://rt.app/detail?ringtoneId=2002\",\"push_msg_id\":\"m4\",\"push_back\":\"b-m4\"}"));
        Intent[] open = new Intent[1];
        Jobs.waitFor("the page started", () -> (open[0] = shadowOf(app).getNextStartedActivity()) != null
                && Uri.parse("rt://rt.app/detail?ringtoneId=2002").equals(open[0].getData()));
    }
}
