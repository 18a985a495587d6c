package com.solmetix.ringtone.callshow.keepalive.mediaPlayerForLive;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.solmetix.ringtone.callshow.R;

public class GameResidentService extends Service {
    /**
     * Stays null if MediaPlayer.create fails, so every use checks for null first.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("KEEP_ALIVE","GameResidentService onCreate");

        //从raw文件中获取媒体资源
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        //设置是否循环播放
        if (null != mediaPlayer)
            mediaPlayer.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("KEEP_ALIVE","GameResidentService onStartCommand");
        // Each onStartCommand spawns a new thread, but all of them start the same single player.
        new Thread(() -> startPlayMusic()).start();

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private synchronized void startPlayMusic() {
        Log.w("KEEP_ALIVE","GameResidentService startPlayMusic");
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        Log.w("KEEP_ALIVE","GameResidentService onDestroy");
        super.onDestroy();
        //停止播放音乐
        Log.w("KEEP_ALIVE","GameResidentService stopPlayMusic");
        // Stops and releases the player; a later start sees null and does nothing.
        synchronized (this) {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
