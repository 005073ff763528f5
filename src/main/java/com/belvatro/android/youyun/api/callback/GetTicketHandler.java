package com.belvatro.android.youyun.api.callback;

/**
 * 调用获取授权码请求后的回调接口
 */
public interface GetTicketHandler {

	/**
	 * 获取授权码接口调用返回后的回调方法
	 * 
	 * @param resultCode
	 *        调用结果
	 * @param message
	 *        错误码描述
	 * @param ticket
	 *        授权票据
	 */
	public void callback(int resultCode, String message, String ticket);
}
