/*
 * Integer constant groups for the IM SDK, each nested in a source-retained annotation so it can
 * also mark int parameters, as ConversationInfo.setTargetType does. Each group is numbered on its
 * own, often sparsely, so values from one group must not be compared with another's;
 * isValidTargetType checks which target types are accepted.
 */
package com.kwai.imsdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class KwaiIMConstants {

    /**
     * Values are not contiguous (0, then 4, 5 and 6), so they cannot serve as array indices.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TargetType {

        /**
         * 单聊会话
         */
        int SINGLE = 0;

        /**
         * 群聊会话
         */
        int GROUP = 4;

        /**
         * 系统频道会话
         */
        int CHANNEL = 5;

        /**
         * 聚合会话
         */
        int AGGREGATE = 6;
    }

    /**
     * 账号属性
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountType {

        /**
         * 未知账号类型
         */
        int UNKNOWN = 0;

        /**
         * 官方账号
         */
        int OFFICIAL = 1;


        /**
         * 普通账号
         */
        int NORMAL = 2;

        /**
         * 陌生人账号
         */
        int STRANGER = 3;
    }

    /**
     * 消息的发送状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageState {

        /**
         * 发送中
         */
        int SENDING = 0;

        /**
         * sdk内部状态，表明消息已被发送出去了
         */
        int SENT = 1;

        /**
         * 发送失败
         */
        int SEND_FAILED = 2;

        /**
         * 已收到
         */
        int RECEIVED = 3;
    }


    /**
     * Numbering starts at 1; no member uses 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageUpdateType {

        /**
         * 新增消息
         */
        int NEW = 1;

        /**
         * 更新服务端状态
         */
        int UPDATE = 2;

        /**
         * 被删除
         */
        int DELETE = 3;
    }

    /**
     * Shares UPDATE 2 and DELETE 3 with MessageUpdateType but has no NEW member.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConversationUpdateType {

        /**
         * 更新会话信息
         */
        int UPDATE = 2;

        /**
         * 被删除
         */
        int DELETE = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {

        /**
         * -1 stands for every category, distinct from NORMAL 0.
         */
        int ALL = -1;

        /**
         * 普通类型，
         */
        int NORMAL = 0;
    }


    /**
     * Separate from LinkConnectState: CONNECTED is 0 here but 2 there, so the two sets of state
     * codes must not be mixed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectState {

        /**
         * 链接状态已连上
         */
        int CONNECTED = 0;
        /**
         * 链接状态断开
         */
        int DISCONENECTED = 1;

        int TOKEN_INVALIDATED = 2;

        int TOKEN_SERVICE_GET = 3;
        /**
         * 重连登陆成功
         */
        int RE_LOGIN = 4;
    }


    /**
     * Ordered from not connected (0) through connecting (1) to connected (2).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkConnectState {

        /**
         * 链接状态未连接
         */
        int LINK_STATE_UNCONNECT = 0;
        /**
         * 链接状态正在连接
         */
        int LINK_STATE_CONNECTINT = 1;

        /**
         * 链接状态已连接
         */
        int LINK_STATE_CONNECTED = 2;
    }


    /**
     * Sparse: 0 to 6 are content types, 10 to 13 cover notice, recall, reference and forward, 200
     * and 202 are higher codes, and -1 means every type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgType {
        /**
         * 文本消息
         */
        int TEXT = 0;

        /**
         * 图片消息
         */
        int IMAGE = 1;

        /**
         * 自定义消息
         */
        int CUSTOM = 2;

        /**
         * 音频消息
         */
        int AUDIO = 3;

        /**
         * 视频
         */
        int VIDEO = 4;

        /**
         * 表情
         */
        int EMOTION = 5;

        /**
         * 文件
         */
        int FILE = 6;

        /***
         * 撤回的消息
         */
        int RECALLED = 11;

        /**
         * 引用消息
         */
        int REFERENCE = 12;

        /**
         * 合并转发消息
         */
        int FORWARD = 13;

        /**
         * 格式化好的提示消息
         */
        int FORMATTED_NOTICE = 200;

        /**
         * 带Json结构的提示消息
         */
        int NOTICE = 10;

        /**
         * 红包消息
         */
        int RED_PACKET = 202;

        /**
         * 表示所有消息
         */
        int ALL = -1;
    }


    /**
     * 日志等级
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {

        /**
         * Levels rise with severity, from DEBUG 0 to ERROR 2.
         */
        int DEBUG = 0;

        int INFO = 1;

        int ERROR = 2;
    }

    /**
     * UNKNOWN is 0, so an int field that was never set reads as unknown.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserOnlineStatus {

        /**
         * 表示未初始化
         */
        int UNKNOWN = 0;

        /**
         * 表示在线
         */
        int ONLINE = 1;

        /**
         * 表示离线
         */
        int OFFLINE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HeartbeatMode {

        /**
         * 默认心跳时间
         */
        int NORMAL = 0;

        /**
         * 长心跳时间
         */
        int LONG = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RemindType {

        /**
         * 未知类型
         */
        int UNKNOWN = 0;

        /**
         * at 所有人
         */
        int AT_ALL = 1;

        /**
         * at 指定某人
         */
        int AT_USER = 2;

        /**
         * 群公告
         */
        int GROUP_BULLETIN = 3;

        /**
         * 消息接收提醒
         */
        int RECEIPT_MESSAGE = 4;

        /**
         * 群成员入群请求提醒
         */
        int GROUP_JOIN_REQUEST = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ForwardWay {

        /**
         * 逐条转发
         */
        int ONE_BY_ONE_FORWARD = 0;

        /**
         * 合并转发
         */
        int MERGE_FORWARD = 1;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {

        /**
         * 往早
         */
        int EARLIER = 0;

        /**
         * 往新
         */
        int NEWER = 1;

        /**
         * 环绕
         */
        int AROUND = 2;
    }


    /**
     * Values follow progress order: not started, syncing, finished.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncingState {

        int STATE_NOT_START = 0;

        int STATE_SYNCING = 1;

        int STATE_FINISHED = 2;
    }


    /**
     * 消息发送过程的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SendingState {

        /**
         * There is no 0 member; UNKNOWN is -1 and the active stages run from 1 to 4.
         */
        int UNKNOWN = -1;

        int PREPROCESSING = 1;

        int UPLOADING = 2;

        int DELIVERING = 3;

        int CANCELING = 4;
    }

    /**
     * Starts at 1, so 0 is not one of the states.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypingState {
        /**
         * 正在输入
         */
        int INPUTTING = 1;

        /**
         * 取消输入状态
         */
        int INPUTTING_CANCEL = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypingType {
        /**
         * 文字
         */
        int TEXT = 1;

        /**
         * 语音
         */
        int AUDIO = 2;
    }

    /**
     * Accepts only SINGLE, GROUP and CHANNEL: 4 gives true, while AGGREGATE 6 or any other value
     * gives false.
     */
    public static boolean isValidTargetType(int targetType) {
        return targetType == TargetType.SINGLE
                || targetType == TargetType.GROUP
                || targetType == TargetType.CHANNEL;
    }
}
