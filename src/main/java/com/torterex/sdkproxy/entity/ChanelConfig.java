/*
 * A mutable holder of channel parameters plus a nested SdkConfig, with every field null until set.
 * cpid has a getter but no setter, so no method here assigns it and getCpid returns null unless
 * the field is filled another way. channelGameid and channelGameName can only be written.
 * sdkConfig is stored by reference, so changes made through the returned object show here too.
 */
package com.torterex.sdkproxy.entity;

import com.torterex.sdkproxy.config.SdkConfig;

/**
 * 渠道参数，取自 manifest 的 meta-data
 */
public class ChanelConfig {
    private String gameid;
    private String channelid;
    private String appid;
    private String cpid;
    private String channelGameid;
    private String channelGameName;
    private String appkey;
    private SdkConfig sdkConfig;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCpid() {
        return cpid;
    }

    public void setChannelGameid(String channelGameid) {
        this.channelGameid = channelGameid;
    }

    public void setChannelGameName(String channelGameName) {
        this.channelGameName = channelGameName;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }
}
