/*
 * A plain mutable holder for one payment request, with six string fields that are all null until
 * set. desc and serverid have setters but no getters, so other code can write them but not read
 * them back through this class. price stays a string, with no parsing, range or format check.
 */
package com.torterex.sdkproxy;

/**
 * 支付参数：游戏订单交给 SDK 支付
 */
public class CommonPay {
    private String txid;
    private String price;
    private String subject;
    private String desc;
    private String userdata;
    private String serverid;

    public String getTxid() {
        return txid;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }
}
