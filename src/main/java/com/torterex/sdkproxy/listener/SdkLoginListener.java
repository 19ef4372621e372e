/*
 * Login outcomes. Only success carries data, the AuthEntity and the game page URL, while an error
 * carries just an int code.
 */
package com.torterex.sdkproxy.listener;

import com.torterex.sdkproxy.entity.AuthEntity;

public interface SdkLoginListener {
    /**
     * @param authEntity 登录结果
     * @param url 游戏页面地址
     */
    void onLoginSuccess(AuthEntity authEntity, String url);

    void onLoginBack();

    void onLoginCancel();

    void accoutSwitch();

    void onError(int errorCode);
}
