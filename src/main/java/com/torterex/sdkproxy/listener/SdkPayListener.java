/*
 * Payment outcomes. The two payError overloads differ only in whether a numeric code comes with
 * the message.
 */
package com.torterex.sdkproxy.listener;

public interface SdkPayListener {
    void payCancel();

    void paySucess();

    void payError(int msgCode, String msgContent);

    void payError(String msgContent);
}
