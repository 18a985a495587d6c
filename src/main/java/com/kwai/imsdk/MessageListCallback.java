package com.kwai.imsdk;

import android.support.annotation.Nullable;

import com.kwai.imsdk.msg.BaseMsg;

import java.util.List;

/**
 * Only onLoaded and onFailure must be implemented; onPreload and onRefresh default to doing
 * nothing.
 */
public abstract class MessageListCallback {

	/**
	 * 加载完成
	 *
	 * @param list 消息列表
	 */
	public abstract void onLoaded(List<BaseMsg> list);

	/**
	 * 加载失败
	 *
	 * @param list 适用于异步成功时候，返回给用户依然要显示的数据
	 */
	public abstract void onFailure(@Nullable List<BaseMsg> list, int code, String reason);

	/**
	 * 拉取数据，回调数据之前。
	 *
	 * @param list 消息列表
	 */
	public void onPreload(List<BaseMsg> list) {

	}

	/**
	 * 网络刷新新数据
	 * @param list 网络刷新的消息
	 */
	public void onRefresh(List<BaseMsg> list){

	}

}
