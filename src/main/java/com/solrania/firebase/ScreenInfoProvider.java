package com.solrania.firebase;

import android.os.Bundle;

/**
 * A screen that names itself for the analytics screen events (FirebaseUtil.setScreen).
 */
public interface ScreenInfoProvider {

    /**
     * The screen's name in analytics.
     */
    String getScreenName();

    /**
     * The screen event's parameters.
     */
    Bundle getScreenInfoBundle();
}
