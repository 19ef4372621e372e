/*
 * A holder for two int settings, both 0 until set. Nothing here checks or limits the values, so
 * any int passes through unchanged.
 */
package com.torterex.sdkproxy.config;

public class SdkConfig {
    private int assit_showing;
    private int scrren_oritentation;

    public int getAssit_showing() {
        return assit_showing;
    }

    public void setAssit_showing(int assit_showing) {
        this.assit_showing = assit_showing;
    }

    public int getScrren_oritentation() {
        return scrren_oritentation;
    }

    public void setScrren_oritentation(int scrren_oritentation) {
        this.scrren_oritentation = scrren_oritentation;
    }
}
