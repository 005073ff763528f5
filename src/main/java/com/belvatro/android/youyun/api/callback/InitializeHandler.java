package com.belvatro.android.youyun.api.callback;

/**
 * 调用初始化接口后的回调接口
 */
public interface InitializeHandler {
	
	/**
	 * 初始化接口调用返回后的回调方法
	 * 
	 * @param resultCode
	 *        调用结果
	 * @param message
	 *        错误码描述
	 */
	public void callback(int resultCode, String message);
}
