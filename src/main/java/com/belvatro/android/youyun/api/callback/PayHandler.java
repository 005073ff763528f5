package com.belvatro.android.youyun.api.callback;

import com.belvatro.android.youyun.api.model.PayResponse;

/**
 * 支付请求后的回调方法
 */
public interface PayHandler {

	/**
	 * 显示支付UI前的上层客户端个性化处理
	 */
	public void uiWillShow();
	
	/**
	 * 支付返回后的回调方法
	 * 
	 * @param resultCode
	 *        支付调用结果
	 * @param desc 
	 *        结果描述
	 * @param resp
	 *        支付响应
	 */
	public void callback(int resultCode, String desc,PayResponse resp);
}
