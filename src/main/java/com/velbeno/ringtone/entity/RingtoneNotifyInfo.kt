/*
 * Notification payload naming a ringtone by id and title, plus its store parameters, all read-only
 * with empty defaults.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class RingtoneNotifyInfo : Serializable {

    val id: String = ""
    val title: String = ""
    val storeParam: RingtoneFeedStoreParam = RingtoneFeedStoreParam()

}
