/*
 * A mutable holder for one game role's server, ids, name, level and vip. All fields are strings
 * and all are null until set.
 */
package com.torterex.sdkproxy.entity;

/**
 * 角色信息，上报给 SDK
 */
public class RoleEntity {
    private String roleid;
    private String serverid;
    private String servername;
    /**
     * Kept as text, such as "12" from the tests' role JSON. No numeric parsing or range check
     * happens in this class.
     */
    private String level;
    private String vip;
    private String rolename;

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
}
