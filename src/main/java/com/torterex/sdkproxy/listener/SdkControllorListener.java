/*
 * Callbacks for an Activity to forward from its lifecycle, result and permission methods, each
 * passing the Activity where one is available. There are two onConfigurationChanged overloads, one
 * with no argument and one with the new Configuration, so an implementation has to cover both. The
 * permission callback carries parallel arrays that share one index.
 */
package com.torterex.sdkproxy.listener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity 生命周期，转给渠道 SDK
 */
public interface SdkControllorListener {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onConfigurationChanged();

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewItent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
