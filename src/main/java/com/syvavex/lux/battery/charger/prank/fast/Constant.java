/*
 * Keeps the latest light reading in a static float shared across the app; it is 0 until first set.
 */
package com.syvavex.lux.battery.charger.prank.fast;

public class Constant {

    static float lux;

    public static void setlux(float lux) {

        Constant.lux = lux;
    }

    public static float getlux() {

        return lux;
    }

}
