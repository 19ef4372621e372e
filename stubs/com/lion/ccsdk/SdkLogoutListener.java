/*
 * Stand-in for the game channel's SDK (CCPaySdk: sign-in, billing, floating menu, exit), which no
 * registry serves. Plain, with only the members the app calls; not the channel's own code.
 */
package com.lion.ccsdk;

public interface SdkLogoutListener {
    void onLoginOut();
}
