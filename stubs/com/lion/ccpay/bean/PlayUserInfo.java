/*
 * Stand-in for the game channel's SDK (CCPaySdk: sign-in, billing, floating menu, exit), which no
 * registry serves. Plain, with only the members the app calls; not the channel's own code.
 */
package com.lion.ccpay.bean;

/**
 * The role data the game reports to the channel.
 */
public class PlayUserInfo {
    private int dataType;
    private int moneyNum;
    private long roleCreateTime;
    private int roleGender;
    private long roleLevelUpTime;
    private int serverID;
    private String serverName;
    private String partyID;
    private String roleID;
    private int roleLevel;
    private String roleName;
    private String vip;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        return "dataType=" + dataType + " serverID=" + serverID + " serverName=" + serverName
                + " roleID=" + roleID + " roleLevel=" + roleLevel + " roleName=" + roleName
                + " vip=" + vip + " partyID=" + partyID + " moneyNum=" + moneyNum
                + " roleGender=" + roleGender + " roleCreateTime=" + roleCreateTime
                + " roleLevelUpTime=" + roleLevelUpTime;
    }
}
