/*
 * Mutable holder for app id, version, platform, area, channel and OS info, all as plain strings.
 * Each setter stores its value as given. Every field stays null until it is set, so anything read
 * before the fields are filled gets null.
 */
package com.obnolia.gou.korea.model;

/**
 * 每个请求都带上的应用信息，由 TaiwanApplication 启动时填写。
 */
public class TaiwanAppInfo {

    /** 应用Id **/
    private String appId;

    /** 版本号 **/
    private String appVersion;

    /** 平台 **/
    private String platform;

    /** 地区 **/
    private String area;

    /** 渠道 **/
    private String umengChannel;

    /** 系统版本 **/
    private String osInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    /**
     * The channel is stored as an opaque string; the class never checks or transforms it.
     */
    public void setUmengChannel(String umengChannel) {
        this.umengChannel = umengChannel;
    }

    public String getOsInfo() {
        return osInfo;
    }

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }
}
