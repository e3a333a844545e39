package com.mivorio.dev680484.app776110;

import android.app.Activity;

public final class IndexProvider {
    /**
     * The "index_position" that openContent puts in the screen's intent, 0 when it has none.
     */
    public static int getIndex(Activity activity) {
        return activity.getIntent().getIntExtra("index_position", 0);
    }
}
