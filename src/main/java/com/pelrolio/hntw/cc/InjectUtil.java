/*
 * Two static helpers for an Activity's window that share no state and can be called in any order.
 * One reaches hidden framework members by reflection so that the platform's hidden-API warning
 * does not show. The other puts the decor view into sticky immersive full screen.
 */
package com.pelrolio.hntw.cc;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InjectUtil {

    /**
     * 关闭 Android P 调用隐藏 API 时弹出的警告对话框
     */
    public static void closeAndroidPDialog() {
        // The constructor is only made accessible and nothing is returned. Any failure, including
        // a missing class, is swallowed so that the second block still runs.
        try {
            Constructor<?> constructor = Class.forName("android.content.pm.PackageParser$Package")
                    .getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            // 系统没有这个类：不用处理
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, which is why the receiver is null. The flag below
            // is set on the instance this call returns, and any exception along the way leaves it
            // untouched.
            Object thread = currentActivityThread.invoke(null);
            Field hiddenApiWarningShown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            hiddenApiWarningShown.setAccessible(true);
            hiddenApiWarningShown.setBoolean(thread, true);
        } catch (Exception e) {
            // Android P 之后没有这个警告
        }
    }

    /**
     * 窗口获得焦点时隐藏状态栏和导航栏（沉浸式全屏）
     */
    public static void NavigationBarStatusBar(Activity activity, boolean hasFocus) {
        // Nothing changes when hasFocus is false. The KITKAT check covers
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY, which that API level introduced.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
