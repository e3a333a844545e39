/*
 * Starts the given intent from the given activity, adding nothing to it.
 */
package com.mivorio.dev680484.app776110;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
