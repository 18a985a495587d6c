package com.kwai.imsdk;

/**
 * Target, target type and category id together identify one conversation.
 */
public interface ConversationIdentity {

    /**
     * 会话的对方
     * @return 对方ID
     */
    public String getTarget();

    /**
     * 会话类型
     * @return {@link com.kwai.imsdk.KwaiIMConstants.TargetType} 中的某个常量
     */
    public int getTargetType();

    public int getCategoryId();
}
