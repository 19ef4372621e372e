/*
 * Process-wide mutable statics with no synchronization, so a write from any thread is seen by
 * every later reader. Only the two hosts have defaults, and the tests replace both with a local
 * server's address before starting any activity.
 */
package com.torterex.sdkproxy.config;

/**
 * 渠道配置，sdkInit 时写入
 */
public class GameConfig {
    public static String APPID;
    public static String APPKEY;
    public static String GAMEID;
    public static String CPID;
    public static String CHANNEL_ID;
    public static String UID;
    // 游戏服务器地址：设备绑定检查，及登录换取游戏页面
    public static String SDK_HOST = "https://sdk.example";
    public static String SDK_API_HOST = "https://sdk-api.example";
}
