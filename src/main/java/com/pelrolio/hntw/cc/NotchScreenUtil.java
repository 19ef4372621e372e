/*
 * Detects a display cutout and its height through each vendor's own mechanism: a system property,
 * vendor classes loaded by reflection, a package-manager feature, or a framework resource.
 * getDeviceBrand turns Build.BRAND and Build.MANUFACTURER into a code that a caller can use to
 * pick the matching pair of has and size methods. Every reflective lookup returns false or 0 on
 * any exception. The shared getSystemDimension returns 0 when the framework has no dimension of
 * that name, so callers never get an error, only a zero.
 */
package com.pelrolio.hntw.cc;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 各厂商刘海屏的检测与刘海高度，每家用它自己的接口；接口不存在时为 false 或 0
 */
public class NotchScreenUtil {

    /**
     * @return 0 小米，1 OPPO，2 华为，3 vivo，4 三星，-1 其他
     */
    public static int getDeviceBrand() {
        // Null values become "", so every contains() below fails and the result falls through to
        // -1.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Checks run in this order and the first match wins. A device whose brand matches the
        // first group returns 0 even if its manufacturer would match a later one, and a device
        // matching none returns -1.
        if (brand.contains("xiaomi") || brand.contains("redmi") || manufacturer.contains("xiaomi")) {
            return 0;
        } else if (brand.contains("oppo") || manufacturer.contains("oppo")) {
            return 1;
        } else if (brand.contains("huawei") || brand.contains("honor") || manufacturer.contains("huawei")) {
            return 2;
        } else if (brand.contains("vivo") || manufacturer.contains("vivo")) {
            return 3;
        } else if (brand.contains("samsung") || manufacturer.contains("samsung")) {
            return 4;
        }
        return -1;
    }

    public static boolean hasNotchInScreenAtXIAOMI(Context context) {
        try {
            Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            // SystemProperties.getInt is static. With default 0, an absent property reads as no
            // notch, and only the exact value 1 counts as a notch.
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getNotchSizeAtXiaomi(Context context) {
        return getSystemDimension(context, "notch_height");
    }

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            // The class is loaded through the app's class loader, so on a device without it
            // ClassNotFoundException is thrown and caught, giving false. A null result fails on
            // unboxing and is caught the same way.
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Only element 1 of the returned array is used. A null or shorter array throws, and
            // the catch turns that into 0.
            int[] size = (int[]) util.getMethod("getNotchSize").invoke(null);
            return size[1];
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        // No reflection is used here: hasSystemFeature simply returns false on devices that do not
        // declare the feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * OPPO 没有刘海高度接口，刘海不高于状态栏
     */
    public static int getNotchSizeAtOppo(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            // The feature id comes from a constant on MainActivity. Any exception, including a
            // null result failing to unbox, gives false.
            return (Boolean) feature.getMethod("isFeatureSupport", int.class)
                    .invoke(null, MainActivity.NOTCH_IN_SCREEN_VIVO_MARK);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * vivo 没有刘海高度接口，刘海不高于状态栏
     */
    public static int getNotchSizeAtVivo(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static boolean hasNotchInScreenAtSamsung(Context context) {
        // getIdentifier returns 0 when the framework has no such string resource, so the id > 0
        // check keeps getString from throwing Resources.NotFoundException.
        int id = context.getResources().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        // A resource that exists but holds an empty string counts as no cutout.
        return id > 0 && !TextUtils.isEmpty(context.getResources().getString(id));
    }

    /**
     * 三星没有刘海高度接口，刘海不高于状态栏
     */
    public static int getNotchSizeAtSamsung(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * Looks up a framework (package "android") dimension in pixels. A missing resource gives 0,
     * the same value callers get when a reflective call fails, so 0 cannot tell "no notch" from
     * "unknown".
     */
    private static int getSystemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
