package com.velbeno.meida;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kwai.app.component.music.MusicListPlayer;
import com.velbeno.meida.notification.PlayerService;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.entity.RingtoneFeed;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Background playback: the player service's notification shows the ringtone, and its buttons pause, play, skip and close. */
@RunWith(StartRunner.class)
public class PlayerNotificationTest {

    private PlayerService service;
    private MusicListPlayer player;

    @Test
    public void theNotificationButtonsControlThePlayer() {
        String name = playFromTheFeed();
        assertEquals(name, title(service));
        click(service, R.id.notification_play_start);
        Jobs.waitFor("paused from the notification", () -> !player.getPlayer().isPlaying());
        click(service, R.id.notification_play_start);
        Jobs.waitFor("playing from the notification", () -> player.getPlayer().isPlaying());
        int index = player.getCurrentIndex();
        RingtoneFeed next = (RingtoneFeed) player.getAllItems().get(index + 1).realItem;
        click(service, R.id.notification_play_next);
        Jobs.waitFor("the next ringtone", () -> player.getCurrentIndex() == index + 1);
        Jobs.waitFor("its notification", () -> next.title.equals(title(service)));

        click(service, R.id.notification_close);
        Jobs.waitFor("paused and closed", () -> !player.getPlayer().isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }

    /** Taps the first feed card with the player service running; its notification is up. The card's title. */
    private String playFromTheFeed() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // the system's part: a bind to PlayerService reaches the service, created as Android creates it
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, PlayerService.class);
        service = Robolectric.buildService(PlayerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PlayerService.class), service.onBind(bind));

        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.waitFor("the feed", () -> home.findViewById(R.id.musicNameView) != null);
        TextView name = home.findViewById(R.id.musicNameView);
        Jobs.tap(name);
        player = MusicListPlayer.getInstance();
        Jobs.waitFor("the notification", () -> shadowOf(service).getLastForegroundNotification() != null
                && player.getPlayer().isPlaying());
        return name.getText().toString();
    }

    private static View shown(PlayerService service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertNotNull(n);
        return n.contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    private static void click(PlayerService service, int id) {
        shown(service).findViewById(id).performClick();
        Jobs.idle();
    }

    private static String title(PlayerService service) {
        return String.valueOf(((TextView) shown(service).findViewById(R.id.notification_title)).getText());
    }
}
