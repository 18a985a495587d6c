/*
 * Checks whether another app exposes one specific import activity and, when it does, hands it a
 * ringtone's cached audio file along with its title and artist. Both methods build the same
 * explicit component intent and test it with resolveActivity before anything else, so renaming the
 * target must be done in both places. Every exception is swallowed: detection reports false and
 * launching does nothing.
 */
package com.velbeno.ringtone.share

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.kwai.app.component.music.MusicListPlayer
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.download.RingtoneDownloader
import com.velbeno.ringtone.entity.RingtoneFeed

object CloudMusicImporter {

    // 判断是否安装了cloud music
    @JvmStatic
    fun isCloudMusicInstalled(): Boolean {
        return try {
            val activity = ComponentName(
                    "com.smile.gifmaker",
                    "com.velbeno.gifshow.music.cloudmusic.MusicImportActivity")
            val intent = Intent()
            intent.component = activity
            // resolveActivity returns null when no installed activity matches the explicit
            // component, so this is true only if that exact class in that exact package is
            // present.
            Application.getAppContext().packageManager.resolveActivity(intent, 0) != null
        } catch (e: Exception) {
            false
        }
    }

    // 引导跳转到cloud music app导入
    @JvmStatic
    fun launchCloudMusicImport(fragmentActivity: FragmentActivity, ringtoneFeed: RingtoneFeed){
        try {
            val musicImportActivity = ComponentName(
                    "com.smile.gifmaker",
                    "com.velbeno.gifshow.music.cloudmusic.MusicImportActivity")
            val intent = Intent()
            intent.component = musicImportActivity


            // Repeats the detection check so a missing target just returns without starting
            // anything.
            if (Application.getAppContext().packageManager.resolveActivity(intent, 0) != null) {
                val bundle = Bundle()
                // Only the absolute path string chosen by getFeedCacheFile is passed, not the file
                // contents or a URI.
                bundle.putString("path", RingtoneDownloader.getFeedCacheFile(ringtoneFeed).absolutePath)
                bundle.putString("title", ringtoneFeed.title)
                bundle.putString("artist", ringtoneFeed.userInfo.safeNickName())
                bundle.putString("tag","66铃声")
                intent.putExtras(bundle)
                // Request code 10010 is what lets fragmentActivity's onActivityResult tell this
                // reply apart from other results.
                fragmentActivity.startActivityForResult(intent,10010)
                // Pauses shared list playback only after the launch call returns; if
                // startActivityForResult throws, the pause is skipped and the error is swallowed
                // below.
                MusicListPlayer.getInstance().player.pause()
            }
        }catch (e:Exception){
            // 导入出错时忽略
        }

    }
}
