/*
 * Holds one process-wide static flag, false until code assigns it.
 */
package com.pelrolio.hntw.cc.util;

public class GameConfig {
    public  static boolean isCertifi;
}
