package org.ixrotor.swipe.utils;

import android.app.Activity;

/**
 * The helper activity that gives the tcash (presage) interstitial the activity it loads and shows
 * over (started as ToLoadTcashActivity).
 */
public class ToShowTcashActivity extends SwipeHelperActivity {
    public static Activity current;

    @Override
    protected void setCurrent(Activity activity) {
        if (activity != null || current == this) {
            current = activity;
        }
    }
}
