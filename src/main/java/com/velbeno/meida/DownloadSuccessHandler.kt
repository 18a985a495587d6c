/*
 * RxJava completion action for one ringtone download. It posts a DOWNLOAD_COMPLETE RingtoneOpEvent
 * on EventBus, shows a success toast, then calls reportPlay on the same feed.
 */
package com.velbeno.meida

import android.widget.Toast

import com.kwai.app.common.utils.EventBus
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.ringtone.reportPlay

import io.reactivex.functions.Action

/**
 * 铃声下载成功处理
 */
class DownloadSuccessHandler(private val feed: RingtoneFeed) : Action {
    override fun run() {
        //发送下载完成事件
        EventBus.post(RingtoneOpEvent(feed, RingtoneOp.DOWNLOAD_COMPLETE))
        //弹出下载成功的  toast
        Toast.makeText(Application.getAppContext(), "下载成功", Toast.LENGTH_SHORT).show()
        // Runs last, so if it throws, the event and the toast have already gone out.
        feed.reportPlay()
    }
}
