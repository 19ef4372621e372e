/*
 * A subclass of the X5 SDK's WebView with only the two-argument constructor, the one layout
 * inflation calls.
 */
package com.pelrolio.hntw.cc.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 游戏页面所用的 X5 WebView
 */
public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
