/*
 * Holds two display settings, background transparency and screen orientation, as string codes in a
 * Serializable bean that can be passed around as one object. The constructor and setters store
 * whatever string they are given, the constants below are the values the fields are meant to hold,
 * and toString prints both fields for logs.
 */
package com.belvatro.android.youyun.api.model;

import java.io.Serializable;

public class ExtendInfo implements Serializable
{

	/**
	 * The codes are strings, so compare them with equals rather than ==.
	 */
	public  static final String IS_BG_TRANSPARENT__TRUE =  "1";
    public  static final String IS_BG_TRANSPARENT__FALSE = "0";

    public static final String ORIENTATION__HORIZONTAL = "1";
    public static final String ORIENTATION__VERTICAL = "0";
    public static final String ORIENTATION__AUTO = "2";

    private String bgTransparent;   //是否背景透明
    private String orientation;     //屏幕方向

    public ExtendInfo(){

    }

    public ExtendInfo(String isBgTransparent, String orientation){
        this.bgTransparent = isBgTransparent;
        this.orientation = orientation;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("isBgTransparent[");
        sb.append(bgTransparent);
        sb.append("] orientation[");
        sb.append(orientation);
        sb.append("]");
        return sb.toString();
    }


    public String getBgTransparent()
    {
        return bgTransparent;
    }

    public void setBgTransparent(String isBgTransparent)
    {
        this.bgTransparent = isBgTransparent;
    }

    public String getOrientation()
    {
        return orientation;
    }

    public void setOrientation(String orientation)
    {
        this.orientation = orientation;
    }

}
