/*
 * Returns the device model string from android.os.Build, unchanged.
 */
package com.rallerel.imgo.device;

import android.os.Build;

public class DeviceUtil {

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
