package com.belvatro.android.youyun.api.callback;

/**
 * 登录请求后的回调方法
 */
public interface LoginHandler {

	/**
	 * 登录接口调用返回后的回调方法
	 * 
	 * @param resultCode
	 *        调用结果
	 * @param message
	 *        错误码描述
	 * @param ticket
	 *        登录票据
	 */
	public void callback(int resultCode, String message, String ticket);

	/**
	 * 显示用户SDK UI 界面
	 */
	public void uiWillShow();
}
