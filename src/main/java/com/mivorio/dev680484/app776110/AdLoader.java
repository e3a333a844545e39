package com.mivorio.dev680484.app776110;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Ad stand-in: this app has no ad network, so the container stays empty.
 */
public final class AdLoader {
    public static void load(Activity activity, LinearLayout container) {
    }
}
