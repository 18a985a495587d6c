/*
 * Notification summary made of per-entrance red-badge switches and per-type message counts, both
 * nested objects created with defaults.
 */
package com.velbeno.ringtone.entity;

import java.io.Serializable;

public class NoticesResponse implements Serializable {

    private static final long serialVersionUID = -8421113862435896477L;

    /**
     * 各入口的红点开关
     */
    public static class RedBadge implements Serializable {

        public boolean personalTab;

        public boolean feedbackSettingEntrance;

        public boolean settingButton;

        public boolean skinEntrance;

        public boolean floatBallSettingEntrance;
    }

    /**
     * 消息数量
     */
    public static class Counts implements Serializable {

        public long commentCount;
        public long likeCommentCount;
        public long likeCount;
        public long followCount;
        public long subCommentCount;


    }

    /**
     * Starts as a zero-filled instance, so a response without counts reads as all zeros.
     */
    public Counts notifyCounts = new Counts();
    public RedBadge redBadge = new RedBadge();


}
