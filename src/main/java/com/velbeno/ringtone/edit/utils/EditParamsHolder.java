package com.velbeno.ringtone.edit.utils;

import com.velbeno.ringtone.parts.params.DecodeConfig;

/**
 * 用于存放editor所需的参数缓存
 */
public final class EditParamsHolder {
    /**
     * 注意！在使用editParams时，请添加null检查，editParams可能为空
     * 视频编辑参数缓存
     */
    public static DecodeConfig editParams;
}
