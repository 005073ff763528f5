/*
 * Holds shared constants: SDK version and build strings, a security flag, paired production and
 * debug endpoints, the service package name, a launch action and key, and integer action codes.
 * Fields in an interface are implicitly public static final, so YOUYUN_SECURITY_ENABLED is a
 * constant despite its missing modifiers. The action codes fall in three blocks. 0x01 to 0x05
 * cover SDK setup, service binding and tests, 0x64 to 0x6E cover login and account actions, and
 * 0x3E9 to 0x3EB cover payment and account queries. Inside the login block the declaration order
 * differs from the numeric order: 0x66 is listed before 0x65 and 0x64 comes last. Only the values
 * matter, and each must stay unique.
 */
package com.belvatro.android.youyun.api;

/**
 * 常量定义
 */
public interface YouYunConstants {
	/*
	 * SDK基本信息
	 * */
	/** SDK版本 */
	public static final String YOUYUN_SDK_VERSION = "1.3.1";
		
	/** SDK的编译号 */
	public static final String YOUYUN_SDK_BUILD = "20131220001";

    /** 是否启用安全模式 */
    boolean YOUYUN_SECURITY_ENABLED = true;

    /** 上报日志 */
    public static final String YOUYUN_REPORT_URL = "http://reportsk.sdo.com/report";

    /** 上报地址：debug模式 */
    public static final String YOUYUN_REPORT_URL_DEBUG = "http://10.152.21.12/report";//测试
	
	/*
	 * 定义网关地址
	 * */
    /** 正式网关 */
    public static final String YOUYUN_GATEWAY_URL = "https://gsk.sdo.com/youyun/";

	/** 测试环境网关地址 */
	public static final String YOUYUN_GATEWAY_URL_DEBUG = "https://testgsk.sdo.com/youyun/";
	
	/*
	 * 有云系统定义
	 * */
    /** 网关应用名称 */
    public static final String YOUYUN_APP_NAME = "G家基础服务";
	
	/** 有云服务包名 */
	public static final String YOUYUN_PACKAGE_NAME = "com.belvatro.android.youyun.service";

	/** GHome插件命令 */
    public static final String YOUYUN_GHOME_LAUNCH_INTENT = "com.sdo.sdaccountkey.action.PLUGIN_MAIN";
    
    /** GHome传参KEY */
    public static final String YOUYUN_GHOME_STKEY = "st";
    
    /** 支付页地址 */
    public static final String YOUYUN_PAY_URL = "https://gsk.sdo.com/pay/site/index?";
	
	/** 支付页地址：debug */
	public static final String YOUYUN_PAY_URL_DEBUG = "https://testgsk.sdo.com/pay/site/index?";

    /** 进程参数。调用进程的ID */
    public static final String CALLING_PID = "callingPid";
	
    /*
	 * 有云SDK的action
	 * */
	
    /** SDK初始 */
    public static final int WHAT__INITIAL = 0x01;

    /** 绑定网关服务 */
    public static final int WHAT__BIND_SERVICE = 0x02;
    
    /** 解绑网关服务 */
    public static final int WHAT__UNBIND_SERVICE = 0x03;
    
    /** 打开定制Activity */
    public static final int WHAT__TEST_ACTIVITY = 0x04;
    
    /** 测试 */
    public static final int WHAT__TEST = 0x05;
	
	/** 验证码登录 */
	public static final int WHAT__CHECKCODE_LOGIN = 0x66;
	
	/** 获取短信验证码 */
    public static final int WHAT__SEND_PHONE_CHECKCODE = 0x65;
	
	/** 密码登录 */
    public static final int WHAT__PASSWORD_LOGIN = 0x67;
	
	/** 设置密码登录 */
    public static final int WHAT__PASSWORD_SETTING = 0x68;
	
	/** 获取服务票据 */
	public static final int WHAT__GET_TICKET = 0x69;

    /** 登出 */
	public static final int WHAT__LOGOUT = 0x6A;

    /** 修改密码 */
    public static final int WHAT__PASSWORD_CHANGE = 0x6B;

    /** 选择手机归属地 */
    public static final int WHAT__SELECT_REGION = 0x6C;

    /** 退出 */
    public static final int WHAT__QUIT = 0x6D;

    /** 登录并带服务区 */
    public static final int WHAT__LOGIN_AREA = 0x6E;

    /** 普通登录 */
    public static final int WHAT__LOGIN = 0x64;

    /** 支付业务 */
    public static final int WHAT__PAY_SERVICE = 0x3E9;
    
    /**
     * Sits in the payment block, directly after WHAT__PAY_SERVICE and before WHAT__ACCOUNT_QUERY.
     */
    public static final int WHAT__PAY_HTML5 = 0x3EA;

    /** 账号信息查询 */
    public static final int WHAT__ACCOUNT_QUERY = 0x3EB;
}
