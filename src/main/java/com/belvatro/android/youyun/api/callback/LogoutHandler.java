package com.belvatro.android.youyun.api.callback;

/**
 * 调用退出登录后的回调接口
 */
public interface LogoutHandler {

	/**
	 * 退出登录接口调用返回后的回调方法
	 * 
	 * @param resultCode
	 *        调用结果
	 * @param message
	 *        错误描述信息
	 */
	public void callback(int resultCode, String message);
	
}
