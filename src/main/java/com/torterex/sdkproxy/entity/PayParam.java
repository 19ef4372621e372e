/*
 * The class has no setters, so the fields are filled only by Gson's reflection and stay null for
 * keys absent from the JSON. A numeric currentMoney, as in the tests, is still read into this
 * String field.
 */
package com.torterex.sdkproxy.entity;

/**
 * 游戏页面传来的支付数据，由 Gson 填充
 */
public class PayParam {
    private String orderId;
    private String currentMoney;
    private String productName;
    private String ext;

    public String getOrderId() {
        return orderId;
    }

    public String getCurrentMoney() {
        return currentMoney;
    }

    public String getProductName() {
        return productName;
    }

    public String getExt() {
        return ext;
    }
}
