/*
 * Holds the state of one authentication step: an operation code, a user id, a region code and a
 * flag for whether a password reset is needed. Instances are mutable holders with a getter and
 * setter for each field. The two-argument constructor leaves the region code empty and the reset
 * flag false.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

/**
 * 操作上下文
 */
public class OperationContext
{
	/**
	 * 手机号登陆
	 */
	public static final int OP_MOBILE_LOGIN = 1;
	/**
	 * 密码登陆
	 */
	public static final int OP_PASSWD_LOGIN = 2;
	/**
	 * 注册
	 */
	public static final int OP_REGISTER = 3;
	/**
	 * 注册设密码
	 */
	public static final int OP_PASSWD_SETTING_IN_REGISTER = 4;
	/**
	 * 找回密码
	 */
	public static final int OP_RESET_PASSWD = 5;
	/**
	 * 重设密码
	 */
	public static final int OP_PASSWD_SET_IN_RESET = 6;
	/**
	 * 验证码登陆
	 */
	public static final int OP_CHECKCODE_LOGIN = 7;
	/**
	 * 选择国家码
	 */
	public static final int OP_SELECT_COUNTRY_CODE = 8;
	/**
	 * 绑定手机号
	 */
	public static final int OP_ACCOUNT_SMS_BIND = 9;
	/**
	 * 账号升级
	 */
	public static final int OP_ACCOUNT_UPGRADE = 10;
	/**
	 * 验证验证码
	 */
	public static final int OP_CHECKCODE_VERIFY = 11;

	/**
	 * Defaults to 0, which matches none of the OP_ constants, so an unset operation is
	 * distinguishable.
	 */
	private int operation = 0;
	private String userId = "";
	private String regionCode = "";
	private boolean needResetPassword = false;
	
	/**
	 * Region code keeps its empty default and needResetPassword stays false.
	 */
	public OperationContext(int operation, String userId){
		this.operation = operation;
		this.userId = userId;
	}
	
	public OperationContext(int operation, String userId, String regionCode, boolean needResetPassword){
		this.operation = operation;
		this.userId = userId;
		this.regionCode = regionCode;
		this.needResetPassword = needResetPassword;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public boolean isNeedResetPassword() {
		return needResetPassword;
	}

	public void setNeedResetPassword(boolean needResetPassword) {
		this.needResetPassword = needResetPassword;
	}
}
