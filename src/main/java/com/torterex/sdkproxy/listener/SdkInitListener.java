package com.torterex.sdkproxy.listener;

import android.content.Context;

/**
 * Four outcomes of SDK initialisation. Only onSucceed and onError receive a Context.
 */
public interface SdkInitListener {
    void onSucceed(Context context);

    void systemExit();

    void onError(Context context);

    void onSplashEnd();
}
