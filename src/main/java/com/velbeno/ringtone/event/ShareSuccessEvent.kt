/*
 * Plain event holder for one boolean flag, posted via EventBus.
 */
package com.velbeno.ringtone.event

/**
 * 制作成功页退出时发送，enabled 表示是否带有已发布的铃声
 */
class ShareSuccessEvent(@JvmField val enabled: Boolean) {
    private constructor() : this(false)
}
