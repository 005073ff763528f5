/*
 * Extends the display settings with integer switches for a close button, debug mode, guest login
 * and short-account login, plus a dialog transparency and a locale. The constructors pass the two
 * string fields to the parent and fill in more switches in turn. Any switch a constructor does not
 * take stays at 0, which equals each __FALSE constant. Transparency and locale are normalized when
 * written: transparency is clamped to 0–100 and the locale is forced to one of the two supported
 * codes.
 */
package com.belvatro.android.youyun.api.model;

import java.io.Serializable;

public class InitializeExtendInfo extends ExtendInfo implements Serializable
{
	
	public static final int NEED_CLOSE_BTN__TRUE = 1;
	public static final int NEED_CLOSE_BTN__FALSE = 0;
	
	public static final int IS_DEBUG__TRUE = 1;
	public static final int IS_DEBUG__FALSE = 0;
	
	/**
	 * 是否显示关闭按钮
	 */
	private int needCloseBtn;
	
	/**
	 * 是否是调试模式
	 */
	private int debug;
	
	/**
    * 是否支持游客登录
    */
     public static final int ALLOW_GUEST__TRUE = 1;
     public static final int ALLOW_GUEST__FALSE = 0;
     /**
      * Starts at 0, so guest login is off unless a caller passes another value.
      */
     private int allowGuest = 0;

	/**
	 * Dialog透明度
	 */
	private int transparency = 0;

	/**
	 *  是否支持盛大短号码登录
	 */
	public static final int ALLOW_SNDA_ACCOUNT__TRUE = 1;
	public static final int ALLOW_SNDA_ACCOUNT__FALSE = 0;
	private int allowSndaAccount = 0;	// 0 false

	/**
	 * 语言选择
	 */
	public static final String LOCALE_SIMPLIFIED_CHINESE = "zh_CN";
	public static final String LOCALE_ENGLISH = "en_US";
	private String locale = LOCALE_SIMPLIFIED_CHINESE;
	
	/**
	 * Leaves both parent string fields null and needCloseBtn and debug at 0.
	 */
	public InitializeExtendInfo(){
		this.allowGuest = ALLOW_GUEST__FALSE;
	}

	public InitializeExtendInfo(String isBgTransparent, String orientation, int needCloseBtn, int isDebug)
	{
		
		super(isBgTransparent,orientation);
		this.needCloseBtn = needCloseBtn;
		this.debug = isDebug;
		this.allowGuest = ALLOW_GUEST__FALSE;
	}

	public InitializeExtendInfo(String isBgTransparent, String orientation, int needCloseBtn, int isDebug, int allowGuest)
	{
		
		super(isBgTransparent,orientation);
		this.needCloseBtn = needCloseBtn;
		this.debug = isDebug;
		this.allowGuest = allowGuest;
	}

	/**
	 * The two int switches come in the order short-account then guest, so swapped arguments still
	 * compile but flip the settings.
	 */
	public InitializeExtendInfo(String isBgTransparent, String orientation, int needCloseBtn, int isDebug, int allowSndaAccout, int allowGuest)
	{

		super(isBgTransparent,orientation);
		this.needCloseBtn = needCloseBtn;
		this.debug = isDebug;
		this.allowSndaAccount = allowSndaAccout;
		this.allowGuest = allowGuest;
	}

	public InitializeExtendInfo(String isBgTransparent, String orientation, int needCloseBtn, int isDebug, int allowSndaAccout, int allowGuest, String locale)
	{

		super(isBgTransparent, orientation);
		this.needCloseBtn = needCloseBtn;
		this.debug = isDebug;
		this.allowSndaAccount = allowSndaAccout;
		this.allowGuest = allowGuest;
		// Only an exact, case-sensitive match of en_US selects English; null, en_us or any other
		// string gives zh_CN, the same rule setLocale applies.
		if (locale != null && locale.equals(LOCALE_ENGLISH))
		{
			this.locale = LOCALE_ENGLISH;
		}
		else
		{
			this.locale = LOCALE_SIMPLIFIED_CHINESE;
		}
	}

	/**
	 * Reports only the parent fields, needCloseBtn and debug; guest, short-account, transparency
	 * and locale do not appear in the output.
	 */
	@Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("isBgTransparent[");
        sb.append(getBgTransparent());
        sb.append("] orientation[");
        sb.append(getOrientation());
        sb.append("] needCloseBtn[");
        sb.append(needCloseBtn);
        sb.append("] isDebug[");
        sb.append(debug);
        sb.append("]");
        return sb.toString();
    }

	public int getNeedCloseBtn()
	{
		return needCloseBtn;
	}

	public void setNeedCloseBtn(int needCloseBtn)
	{
		this.needCloseBtn = needCloseBtn;
	}

	public int getDebug()
	{
		return debug;
	}

	public void setDebug(int debug)
	{
		this.debug = debug;
	}
	
	public int getAllowGuest()
    {
        return allowGuest;
    }

    public void setAllowGuest(int allowGuest)
    {
        this.allowGuest = allowGuest;
    }

	public int getTransparency() {
		return transparency;
	}

	/**
	 * Clamps out-of-range values instead of rejecting them: -5 becomes 0, 150 becomes 100, and 40
	 * is kept as is.
	 */
	public void setTransparency(int transparency) {
		if(transparency < 0){
			transparency = 0;
		}else if(transparency > 100){
			transparency = 100;
		}
		this.transparency = transparency;
	}

	public int getAllowSndaAccount()
	{
		return allowSndaAccount;
	}

	public void setAllowSndaAccount(int allowSndaAccount)
	{
		this.allowSndaAccount = allowSndaAccount;
	}

	public String getLocale()
	{
		return locale;
	}

	public void setLocale(String locale)
	{
		if (locale != null && locale.equals(LOCALE_ENGLISH))
		{
			this.locale = LOCALE_ENGLISH;
		}
		else
		{
			this.locale = LOCALE_SIMPLIFIED_CHINESE;
		}
	}
}
