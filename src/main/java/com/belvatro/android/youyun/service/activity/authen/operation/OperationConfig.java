/*
 * Holds the host app's identity and the UI settings read by the authentication screens. The
 * identity values are copied into each request map. The UI values decide the background, close
 * button, orientation and locale. The constructor sets every value, and the setters can change
 * them later.
 */
package com.belvatro.android.youyun.service.activity.authen.operation;

/**
 * 操作配置
 */
public class OperationConfig {
    /**
     * Every field is assigned here, so the field defaults below are always replaced by the
     * arguments, even null. Transparency is stored as given, without the 0 to 100 clamp that
     * setTransparency applies.
     */
    public OperationConfig(String appPackageName, String appId, String appKey, String logId, String channelId,
                           String promoterId, int isDebug, String needCloseBtn, String orientation, String isBgTransparent, String isRemote, int transparency, String locale) {
        this.appPackageName = appPackageName;
        this.appId = appId;
        this.logId = logId;
        this.channelId = channelId;
        this.promoterId = promoterId;
        this.isDebug = isDebug;
        this.needCloseBtn = needCloseBtn;
        this.appKey = appKey;

        this.orientation = orientation;
        this.isBgTransparent = isBgTransparent;
        this.isRemote = isRemote;
        this.transparency = transparency;
        this.locale = locale;
    }

    //填入包名
    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    //应用Id
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPromoterId() {
        return promoterId;
    }

    public void setPromoterId(String promoterId) {
        this.promoterId = promoterId;
    }

    public int getIsDebug() {
        return isDebug;
    }

    public void setIsDebug(int isDebug) {
        this.isDebug = isDebug;
    }

    public String getNeedCloseBtn() {
        // Returned as stored; MobileOperation hides the close button only when this is exactly
        // "0".
        return needCloseBtn;
    }

    public void setNeedCloseBtn(String needCloseBtn) {
        this.needCloseBtn = needCloseBtn;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    //是否需要关闭按钮. 默认不需要。
    private String needCloseBtn = "0";
    //已经分配给开发者的AppKey
    private String appKey = "";
    //需要配置的AppId
    private String appId = "";
    //日志Id
    private String logId = "";
    //渠道Id
    private String channelId = "";
    //应用包名
    private String appPackageName = "";
    //默认不是调试模式
    private int isDebug = 0;

    //推广员Id，默认空
    private String promoterId = "";

    //屏幕方向
    private String orientation = "2";

    //默认背景透明
    private String isBgTransparent = "1";

    //默认不是远程调用
    private String isRemote = "0";

    //UI透明度
    private int transparency = 0;

    //区域语言代码
    private String locale = "zh_CN";

    /**
     * 获取屏幕方向
     */
    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * 获取界面背景是否透明
     *
     * @return 0/1 不透明0/透明1
     */
    public String getIsBgTransparent() {
        // MobileOperation treats only exactly "1" as transparent; a "0" or any other string loads
        // the background image.
        return isBgTransparent;
    }

    public void setIsBgTransparent(String isBgTransparent) {
        this.isBgTransparent = isBgTransparent;
    }

    /**
     * 获取是否远程调用
     *
     * @return 0/1
     */
    public String getIsRemote() {
        return isRemote;
    }

    public void setIsRemote(String isRemote) {
        this.isRemote = isRemote;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        // Clamps to 0..100: -5 becomes 0, 150 becomes 100, and 40 stays 40.
        if (transparency < 0) {
            this.transparency = 0;
        } else if (transparency <= 100) {
            this.transparency = transparency;
        } else {
            this.transparency = 100;
        }
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
