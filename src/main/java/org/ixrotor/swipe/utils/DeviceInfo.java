package org.ixrotor.swipe.utils;

import java.util.Random;

/**
 * This device's place, 0 to 99, among the devices a percent switch lets in; drawn once per process.
 */
public class DeviceInfo {
    private static final int BUCKET = new Random().nextInt(100);

    /** True when the percent ("0" to "100") covers this device: "100" always, "0" never. */
    public static boolean isEnabled(String percent) {
        try {
            return BUCKET < Integer.parseInt(percent.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
