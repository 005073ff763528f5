/*
 * Defines the result codes, each pairing an int with a message. SUCCESS is 0. Common errors run
 * from -10862500 to -10862506, and business errors start at -10862600, grouped by tens for setup,
 * login and payment.
 */
package com.belvatro.android.youyun.api;

/**
 * 返回码定义
 */
public enum YouYunResultEnum {
	// 成功 
	SUCCESS(0, "成功"),

	/*
	 * 常见错误
	 */
	COMMON__SDK_IS_NOT_INITIALIZE(-10862500, "SDK未初始"),
	COMMON__SDK_ERROR(-10862501, "SDK异常"),
	COMMON__NETWORKS_ACCESS_FAILURE(-10862502, "网络访问错误"),
	COMMON__PARAM_ERROR(-10862503, "参数错误"),
	COMMON__IS_RUNNING(-10862504, "重复调用"),
	COMMON__RESULT_IS_NULL(-10862505, "结果为空"),
	COMMON__SDK_NEED_UPGRADE(-10862506, "SDK需要升级"),

	/*
	 * 基本业务错误
	 */
	// 初始失败
	INITIALIZE_FAILURE(-10862600, "初始失败"),
	// 绑定服务失败
	BIND_SERVICE_FAILURE(-10862601, "绑定服务失败"),
	// 解绑服务失败
	UNBIND_SERVICE_FAILURE(-10862602, "解绑服务失败"),
	// 登录失败
	LOGIN_FAILURE(-10862610, "登录失败"),
	// 登录取消
	LOGIN_CANCELED(-10862611, "登录已取消"),
	// 获取ticket失败
	GET_TICKET_FAILURE(-10862612, "获取票据失败"),
	// ticket返回为空
	GET_TICKET_IS_NULL(-10862613, "无票据返回"),
	// 登出失败
	LOGOUT_FAILURE(-10862614, "注销失败"),
	// 当前未登录
	NOT_LOGIN(-10862615, "当前未登录"),
	// 当前账号需要升级
	ACCOUNT_NEED_UPGRADE(-10862616, "当前体验账号需要升级"),

	// 支付失败
	PAY_FAILURE(-10862620,"支付失败"),
	// 支付取消
	PAY_CANCELED(-10862621,"支付已取消"),

	// 余额查询失败
	ACCOUNT_QUERY_FAILURE(-10862622, "余额查询失败");

	/**
	 * code
	 */
	private int code;
	
	/**
	 * 消息
	 */
	private String msg;
	
	/**
	 * 构造
	 */
	private YouYunResultEnum(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
	
	/**
	 * 通过code获取msg
	 */
	public static String code2msg(int code) {
		// Linear scan over values(). Every code appears once, so the first match is the only one;
		// for example, code2msg(-10862612) returns the GET_TICKET_FAILURE message.
		for (YouYunResultEnum result : YouYunResultEnum.values()) {
			if (result.getCode() == code) {
				return result.getMsg();
			}
		}
		// A code with no constant, such as 1, yields an empty string, never null.
		return "";
	}
	
	/**
	 * code
	 */
	public int getCode() {
		return code;
	}
	
	/**
	 * 消息
	 */
	public String getMsg() {
		return msg;
	}
	
}
