/*
 * NotifyItem subtype that adds no fields and serves as FollowNotifyResponse's item type.
 */
package com.velbeno.ringtone.entity

class FollowNotifyItem : NotifyItem() {
}
