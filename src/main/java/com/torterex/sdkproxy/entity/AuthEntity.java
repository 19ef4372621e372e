/*
 * The login result handed to SdkLoginListener.onLoginSuccess. gameUid, gameid and channel can be
 * set but not read back through this class. open defaults to false, so an entity never given
 * setOpen(true) reads as closed, and openContent may be null or empty.
 */
package com.torterex.sdkproxy.entity;

/**
 * 登录结果：游戏用户、游戏 id、渠道，以及游戏是否开放
 */
public class AuthEntity {
    private String gameUid;
    private String gameid;
    private String channel;
    private boolean open;
    private String openContent;

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getOpenContent() {
        return openContent;
    }

    public void setOpenContent(String openContent) {
        this.openContent = openContent;
    }
}
