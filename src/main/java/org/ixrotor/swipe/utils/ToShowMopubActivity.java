package org.ixrotor.swipe.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The helper activity that gives the mopub interstitial the activity it loads and shows over.
 */
public class ToShowMopubActivity extends SwipeHelperActivity {
    public static Activity current;

    public static void launch(Context context) {
        launch(context, ToShowMopubActivity.class);
    }

    @Override
    protected void setCurrent(Activity activity) {
        if (activity != null || current == this) {
            current = activity;
        }
    }
}
