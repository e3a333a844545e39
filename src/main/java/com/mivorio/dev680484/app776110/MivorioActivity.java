package com.mivorio.dev680484.app776110;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the app's screens: each one names its main layout and its title, which
 * initializeScreen() puts in place.
 */
public abstract class MivorioActivity extends Activity {
    protected abstract void setMainLayout();

    protected abstract String getActivityTitle();

    protected boolean isAdEnabled() {
        return false;
    }

    protected boolean isAdReady() {
        return false;
    }

    public String[] getActivityClasses() {
        return new String[0];
    }

    protected String getScreenName() {
        return getActivityTitle();
    }

    public void loadAds() {
    }

    protected void initializeScreen() {
        setMainLayout();
        setTitle(getActivityTitle());
    }

    /**
     * Ad stand-in: this app has no ad network.
     */
    public static class AdHelper {
        public boolean isAvailable(Context context, String network) {
            return false;
        }
    }
}
