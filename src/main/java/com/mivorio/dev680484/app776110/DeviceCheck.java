package com.mivorio.dev680484.app776110;

import android.os.Build;

public final class DeviceCheck {
    /**
     * True on Amazon's Fire tablets, whose maker keeps apps from setting the wallpaper.
     */
    public static boolean isRestrictedDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
