/*
 * Carries one game role's report data as plain strings, each with a getter and setter and no
 * checks, so null or empty values pass through unchanged.
 */
package com.pelrolio.hntw.cc.entity;

/**
 * 属性的加减自己根据情况弄
 */
public class RoleUp {

    /**
     * No constructor is declared, so every field starts as null until its setter runs.
     */
    private String gameId;
    private String uid;
    private String userRoleName;

    /**
     * Numeric data such as power and levels is stored as text, so any caller that needs a number
     * has to parse it.
     */
    private String gameRolePower; // 战斗力
    private String	vipLevel;	// 玩家vip等级
    private String	userRoleId	;	// 角色id
    private String userRoleLevel;	//角色等级
    private String type	;
    /**
     * These two names start with a capital letter and differ from their setter parameters, which
     * is why their setters assign without this.
     */
    private  String ServerID;
    private  String ServerName;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserRoleName() {
        return userRoleName;
    }

    public void setUserRoleName(String userRoleName) {
        this.userRoleName = userRoleName;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(String userRoleId) {
        this.userRoleId = userRoleId;
    }

    public String getUserRoleLevel() {
        return userRoleLevel;
    }

    public void setUserRoleLevel(String userRoleLevel) {
        this.userRoleLevel = userRoleLevel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServerID() {
        return ServerID;
    }

    public void setServerID(String serverID) {
        ServerID = serverID;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }
}
