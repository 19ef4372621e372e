/*
 * Forwards the application's lifecycle to the CCPay SDK. attachBaseContext hands over the base
 * context first, then onCreate, configuration changes and termination follow, and each call comes
 * after the framework's own super call.
 */
package com.torterex.sdkproxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.lion.ccpay.sdk.CCPaySdk;

public class GameApiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CCPaySdk.getInstance().onCreate(this);
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CCPaySdk.getInstance().attachBaseContext(this,base);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CCPaySdk.getInstance().onConfigurationChanged(this,newConfig);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        CCPaySdk.getInstance().onTerminate();
    }
}
