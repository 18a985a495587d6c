package cn.ixdania.admobgensdk.ad.listener;

/**
 * 广告通用监听
 * */
public interface ADMobGenAdListener {
	/**
	 * 广告请求成功
	 * */
	void onADReceiv();

	/**
	 * 广告点击
	 * */
	void onADClick();

	/**
	 * 广告关闭
	 * */
	void onAdClose();

	/**
	 * 广告请求失败
	 * @param errorMsg 用户可以酌情处理
	 * */
	void onADFailed(String errorMsg);
}
